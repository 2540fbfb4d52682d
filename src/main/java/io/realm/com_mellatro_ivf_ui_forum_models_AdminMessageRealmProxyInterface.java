/*
 * Declares a getter and setter pair for each of seven admin fields, with each setter taking the
 * same type its getter returns.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_AdminMessageRealmProxyInterface {
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$email();
    /**
     * Boolean and Integer are boxed here, so enabled and id can hold null.
     */
    public java.lang.Boolean realmGet$enabled();
    public java.lang.Integer realmGet$id();
    public java.lang.String realmGet$name();
    public java.lang.String realmGet$phone();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.util.Date value);
    public void realmSet$email(java.lang.String value);
    public void realmSet$enabled(java.lang.Boolean value);
    public void realmSet$id(java.lang.Integer value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$phone(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
}
