/*
 * Declares getter and setter pairs for eighteen notification fields, holding title and body text
 * for three languages as separate fields rather than the translation list the article accessors
 * use.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_ForumNotificationRealmProxyInterface {
    public java.lang.String realmGet$actorName();
    /**
     * Each language has its own title and body accessor pair, so adding a language means adding
     * two more pairs here.
     */
    public java.lang.String realmGet$chineseBody();
    public java.lang.String realmGet$chineseTitle();
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$englishBody();
    public java.lang.String realmGet$englishTitle();
    public int realmGet$id();
    /**
     * isDirty and seen are primitive booleans, so they always carry true or false and can never be
     * null.
     */
    public boolean realmGet$isDirty();
    public java.lang.String realmGet$message();
    /**
     * messageBodyId is a String, while messageReceiverId and postId are boxed Integers, so either
     * of those two can be null.
     */
    public java.lang.String realmGet$messageBodyId();
    public java.lang.Integer realmGet$messageReceiverId();
    public java.lang.String realmGet$notificationType();
    public java.lang.Integer realmGet$postId();
    public java.lang.String realmGet$profileImage();
    public boolean realmGet$seen();
    public java.lang.String realmGet$swedishBody();
    public java.lang.String realmGet$swedishTitle();
    public java.util.Date realmGet$updated();
    public void realmSet$actorName(java.lang.String value);
    public void realmSet$chineseBody(java.lang.String value);
    public void realmSet$chineseTitle(java.lang.String value);
    public void realmSet$created(java.util.Date value);
    public void realmSet$englishBody(java.lang.String value);
    public void realmSet$englishTitle(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$isDirty(boolean value);
    public void realmSet$message(java.lang.String value);
    public void realmSet$messageBodyId(java.lang.String value);
    public void realmSet$messageReceiverId(java.lang.Integer value);
    public void realmSet$notificationType(java.lang.String value);
    public void realmSet$postId(java.lang.Integer value);
    public void realmSet$profileImage(java.lang.String value);
    public void realmSet$seen(boolean value);
    public void realmSet$swedishBody(java.lang.String value);
    public void realmSet$swedishTitle(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
}
