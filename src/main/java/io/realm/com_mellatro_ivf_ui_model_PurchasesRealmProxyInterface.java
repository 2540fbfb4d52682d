/*
 * Declares Realm accessor pairs for a purchase entry that holds one PurchaseData object through
 * the data link, next to its own id, status and product fields. Its dates and timestamps are
 * Strings, not Date.
 */
package io.realm;

import com.mellatro.ivf.ui.model.PurchaseData;

public interface com_mellatro_ivf_ui_model_PurchasesRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$startDate();
    public void realmSet$startDate(String value);
    public String realmGet$endDate();
    public void realmSet$endDate(String value);
    public String realmGet$product();
    public void realmSet$product(String value);
    public String realmGet$transactionId();
    public void realmSet$transactionId(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * This is a single link to a PurchaseData object, not a list; setting it replaces any previous
     * link.
     */
    public PurchaseData realmGet$data();
    public void realmSet$data(PurchaseData value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public String realmGet$updated();
    public void realmSet$updated(String value);
    /**
     * Boxed Boolean, so null is possible besides true and false.
     */
    public Boolean realmGet$isTrialPeriod();
    public void realmSet$isTrialPeriod(Boolean value);
}
