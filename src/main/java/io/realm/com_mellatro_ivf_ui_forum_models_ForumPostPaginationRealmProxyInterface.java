package io.realm;

/**
 * Groups a page of forum posts: a forumType, a RealmList of ForumPosts items and the
 * ForumPagination object that describes the page.
 */
public interface com_mellatro_ivf_ui_forum_models_ForumPostPaginationRealmProxyInterface {
    /**
     * forumType is a boxed Integer and may be null.
     */
    public java.lang.Integer realmGet$forumType();
    public io.realm.RealmList<com.mellatro.ivf.ui.forum.models.ForumPosts> realmGet$items();
    public com.mellatro.ivf.ui.forum.models.ForumPagination realmGet$pagination();
    public void realmSet$forumType(java.lang.Integer value);
    public void realmSet$items(io.realm.RealmList<com.mellatro.ivf.ui.forum.models.ForumPosts> value);
    public void realmSet$pagination(com.mellatro.ivf.ui.forum.models.ForumPagination value);
}
