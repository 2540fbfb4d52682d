package io.realm;

/**
 * Declares getter and setter pairs for seven clinic detail fields.
 */
public interface com_mellatro_ivf_ui_model_ClinicDetailRealmProxyInterface {
    public java.lang.String realmGet$created();
    public java.lang.String realmGet$email();
    /**
     * enabled is a String here, not a boolean, and created is a String while updated is a Date, so
     * the two timestamps need different handling.
     */
    public java.lang.String realmGet$enabled();
    public int realmGet$id();
    public java.lang.String realmGet$name();
    public java.lang.String realmGet$phone();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.lang.String value);
    public void realmSet$email(java.lang.String value);
    public void realmSet$enabled(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$phone(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
}
