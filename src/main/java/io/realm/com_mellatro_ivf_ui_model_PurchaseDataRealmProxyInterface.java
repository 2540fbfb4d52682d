/*
 * Declares Realm accessor pairs for one purchase record's fields: String identifiers, boxed
 * Integer and Boolean values and one primitive flag.
 */
package io.realm;

public interface com_mellatro_ivf_ui_model_PurchaseDataRealmProxyInterface {
    public Integer realmGet$purchaseState();
    public void realmSet$purchaseState(Integer value);
    public String realmGet$orderId();
    public void realmSet$orderId(String value);
    public String realmGet$packageName();
    public void realmSet$packageName(String value);
    public Integer realmGet$purchaseTime();
    public void realmSet$purchaseTime(Integer value);
    /**
     * acknowledged is primitive, so it is never null, while purchaseState, purchaseTime and
     * autoRenewing are boxed and may be.
     */
    public boolean realmGet$acknowledged();
    public void realmSet$acknowledged(boolean value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public Boolean realmGet$autoRenewing();
    public void realmSet$autoRenewing(Boolean value);
    public String realmGet$purchaseToken();
    public void realmSet$purchaseToken(String value);
}
