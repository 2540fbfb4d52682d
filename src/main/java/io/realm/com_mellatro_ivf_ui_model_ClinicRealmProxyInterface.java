package io.realm;

/**
 * Declares getter and setter pairs for a clinic's code, a primitive int id, a String created
 * timestamp and a Date updated timestamp.
 */
public interface com_mellatro_ivf_ui_model_ClinicRealmProxyInterface {
    public java.lang.String realmGet$clinicCode();
    public java.lang.String realmGet$created();
    public int realmGet$id();
    public java.util.Date realmGet$updated();
    public void realmSet$clinicCode(java.lang.String value);
    public void realmSet$created(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$updated(java.util.Date value);
}
