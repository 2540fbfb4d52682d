/*
 * Declares Realm accessor pairs for five journey-step fields, the same set as the NewUserJourney
 * interface minus its id, so these records carry no id of their own.
 */
package io.realm;

public interface com_mellatro_ivf_ui_model_UserJourneyItemsRealmProxyInterface {
    public String realmGet$currentJourney();
    public void realmSet$currentJourney(String value);
    public String realmGet$timeStamp();
    public void realmSet$timeStamp(String value);
    public String realmGet$nodeId();
    public void realmSet$nodeId(String value);
    public int realmGet$resetCounter();
    public void realmSet$resetCounter(int value);
    public String realmGet$answerId();
    public void realmSet$answerId(String value);
}
