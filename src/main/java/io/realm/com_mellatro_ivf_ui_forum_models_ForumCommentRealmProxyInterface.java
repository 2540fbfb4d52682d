/*
 * Declares getter and setter pairs for nine forum comment fields, keeping the author's userId,
 * userName and userImage beside the comment itself.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_ForumCommentRealmProxyInterface {
    /**
     * banned, id and userId are primitives and cannot be null, while created and updated are
     * Strings rather than Date values.
     */
    public boolean realmGet$banned();
    public java.lang.String realmGet$created();
    public int realmGet$id();
    public java.lang.String realmGet$image();
    public java.lang.String realmGet$message();
    public java.lang.String realmGet$updated();
    public int realmGet$userId();
    public java.lang.String realmGet$userImage();
    public java.lang.String realmGet$userName();
    public void realmSet$banned(boolean value);
    public void realmSet$created(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$image(java.lang.String value);
    public void realmSet$message(java.lang.String value);
    public void realmSet$updated(java.lang.String value);
    public void realmSet$userId(int value);
    public void realmSet$userImage(java.lang.String value);
    public void realmSet$userName(java.lang.String value);
}
