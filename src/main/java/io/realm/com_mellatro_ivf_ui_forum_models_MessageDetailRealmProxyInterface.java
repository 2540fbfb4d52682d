/*
 * Declares getter and setter pairs for twelve message fields, linking a message to a
 * ClinicMessage, an AdminMessage and a RealmList of Attachment objects.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_MessageDetailRealmProxyInterface {
    /**
     * attachments is a list while clinic and messageAdmin are single object references, so one
     * message can carry many attachments but only one clinic and one admin.
     */
    public io.realm.RealmList<com.mellatro.ivf.ui.forum.models.Attachment> realmGet$attachments();
    public com.mellatro.ivf.ui.forum.models.ClinicMessage realmGet$clinic();
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$fromEmail();
    /**
     * id is a String here, and created and updated are Date values, unlike the String timestamps
     * of the forum accessors.
     */
    public java.lang.String realmGet$id();
    public boolean realmGet$isDirty();
    public java.lang.String realmGet$message();
    public com.mellatro.ivf.ui.forum.models.AdminMessage realmGet$messageAdmin();
    public boolean realmGet$seen();
    public java.lang.String realmGet$subject();
    public java.lang.String realmGet$toEmail();
    public java.util.Date realmGet$updated();
    public void realmSet$attachments(io.realm.RealmList<com.mellatro.ivf.ui.forum.models.Attachment> value);
    public void realmSet$clinic(com.mellatro.ivf.ui.forum.models.ClinicMessage value);
    public void realmSet$created(java.util.Date value);
    public void realmSet$fromEmail(java.lang.String value);
    public void realmSet$id(java.lang.String value);
    public void realmSet$isDirty(boolean value);
    public void realmSet$message(java.lang.String value);
    public void realmSet$messageAdmin(com.mellatro.ivf.ui.forum.models.AdminMessage value);
    public void realmSet$seen(boolean value);
    public void realmSet$subject(java.lang.String value);
    public void realmSet$toEmail(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
}
