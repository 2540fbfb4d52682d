package io.realm;

/**
 * Declares getter and setter pairs for a String key and value, a String id and two Date
 * timestamps.
 */
public interface com_mellatro_ivf_ui_model_ConfigurationRealmProxyInterface {
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$id();
    public java.lang.String realmGet$key();
    public java.util.Date realmGet$updated();
    /**
     * value is a String, so callers must parse any typed setting.
     */
    public java.lang.String realmGet$value();
    public void realmSet$created(java.util.Date value);
    public void realmSet$id(java.lang.String value);
    public void realmSet$key(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
    public void realmSet$value(java.lang.String value);
}
