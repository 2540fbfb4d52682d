/*
 * Declares Realm accessor pairs for one journey record: ten String fields and a boxed Integer rev.
 * Every date here, including createdDate, startDate and howItWorksDate, is kept as a String, so
 * its format is set by whoever writes it.
 */
package io.realm;

public interface com_mellatro_ivf_ui_model_UserJourneyModelRealmProxyInterface {
    public String realmGet$action();
    public void realmSet$action(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * rev is boxed, so it may be null as well as hold a number.
     */
    public Integer realmGet$rev();
    public void realmSet$rev(Integer value);
    public String realmGet$lastNode();
    public void realmSet$lastNode(String value);
    public String realmGet$createdDate();
    public void realmSet$createdDate(String value);
    public String realmGet$startDate();
    public void realmSet$startDate(String value);
    public String realmGet$stage();
    public void realmSet$stage(String value);
    public String realmGet$protocolType();
    public void realmSet$protocolType(String value);
    public String realmGet$jsonDesignVersion();
    public void realmSet$jsonDesignVersion(String value);
    public String realmGet$state();
    public void realmSet$state(String value);
    public String realmGet$howItWorksDate();
    public void realmSet$howItWorksDate(String value);
}
