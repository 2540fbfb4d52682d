package io.realm;

/**
 * Declares getter and setter pairs for nineteen forum post fields: the post text, its author,
 * moderation flags, flags such as liked and saved, a like count and a RealmList of ForumComment
 * replies.
 */
public interface com_mellatro_ivf_ui_forum_models_ForumPostsRealmProxyInterface {
    /**
     * anonymous, approved, banned, isAdminPost, liked and saved are primitive booleans, so each
     * always holds true or false and none can be null.
     */
    public boolean realmGet$anonymous();
    public boolean realmGet$approved();
    public boolean realmGet$banned();
    public java.lang.String realmGet$content();
    public java.lang.String realmGet$created();
    public java.lang.String realmGet$deletedAt();
    public int realmGet$id();
    public java.lang.String realmGet$image();
    public boolean realmGet$isAdminPost();
    public boolean realmGet$liked();
    /**
     * replies holds ForumComment objects, the same type the forum comment accessors describe, so a
     * post carries its comments as a list.
     */
    public io.realm.RealmList<com.mellatro.ivf.ui.forum.models.ForumComment> realmGet$replies();
    public boolean realmGet$saved();
    public java.lang.String realmGet$slug();
    public java.lang.String realmGet$title();
    /**
     * totalLikes is an int kept apart from the liked flag, and no accessor here keeps the two in
     * step.
     */
    public int realmGet$totalLikes();
    public java.lang.String realmGet$updated();
    public int realmGet$userId();
    public java.lang.String realmGet$userImage();
    public java.lang.String realmGet$userName();
    public void realmSet$anonymous(boolean value);
    public void realmSet$approved(boolean value);
    public void realmSet$banned(boolean value);
    public void realmSet$content(java.lang.String value);
    public void realmSet$created(java.lang.String value);
    public void realmSet$deletedAt(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$image(java.lang.String value);
    public void realmSet$isAdminPost(boolean value);
    public void realmSet$liked(boolean value);
    public void realmSet$replies(io.realm.RealmList<com.mellatro.ivf.ui.forum.models.ForumComment> value);
    public void realmSet$saved(boolean value);
    public void realmSet$slug(java.lang.String value);
    public void realmSet$title(java.lang.String value);
    public void realmSet$totalLikes(int value);
    public void realmSet$updated(java.lang.String value);
    public void realmSet$userId(int value);
    public void realmSet$userImage(java.lang.String value);
    public void realmSet$userName(java.lang.String value);
}
