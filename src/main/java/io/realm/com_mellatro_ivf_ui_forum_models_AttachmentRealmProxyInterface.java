/*
 * Declares getter and setter pairs for four attachment fields; id is a String here, not a number,
 * and created and updated are Date values.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_AttachmentRealmProxyInterface {
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$fileName();
    public java.lang.String realmGet$id();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.util.Date value);
    public void realmSet$fileName(java.lang.String value);
    public void realmSet$id(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
}
