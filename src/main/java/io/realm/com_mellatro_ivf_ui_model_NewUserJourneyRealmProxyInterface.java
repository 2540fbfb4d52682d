/*
 * Declares Realm getter and setter pairs for six journey fields, the same set as the follower
 * interface without its isLocallyTraversedByFollower flag.
 */
package io.realm;

public interface com_mellatro_ivf_ui_model_NewUserJourneyRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$currentJourney();
    public void realmSet$currentJourney(String value);
    public String realmGet$timeStamp();
    public void realmSet$timeStamp(String value);
    public String realmGet$nodeId();
    public void realmSet$nodeId(String value);
    /**
     * resetCounter is a primitive int, so it can't hold null.
     */
    public int realmGet$resetCounter();
    public void realmSet$resetCounter(int value);
    public String realmGet$answerId();
    public void realmSet$answerId(String value);
}
