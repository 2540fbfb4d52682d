/*
 * Declares paired realmGet$/realmSet$ accessors for seven fields, one pair per field, so that
 * Realm can read and write each value through whatever object implements the interface.
 */
package io.realm;

public interface com_mellatro_ivf_ui_model_NewUserJourneyFollowerRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$currentJourney();
    public void realmSet$currentJourney(String value);
    /**
     * Primitive boolean, so no null can be stored or returned here.
     */
    public boolean realmGet$isLocallyTraversedByFollower();
    public void realmSet$isLocallyTraversedByFollower(boolean value);
    /**
     * The timestamp is held as a String, not a Date, so its format is whatever the writer used.
     */
    public String realmGet$timeStamp();
    public void realmSet$timeStamp(String value);
    public String realmGet$nodeId();
    public void realmSet$nodeId(String value);
    public int realmGet$resetCounter();
    public void realmSet$resetCounter(int value);
    public String realmGet$answerId();
    public void realmSet$answerId(String value);
}
