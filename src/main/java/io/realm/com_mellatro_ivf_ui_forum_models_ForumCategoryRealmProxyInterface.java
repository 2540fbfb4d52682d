/*
 * Declares getter and setter pairs for nine forum category fields, with created, updated and
 * deletedAt held as Strings rather than Date values.
 */
package io.realm;

public interface com_mellatro_ivf_ui_forum_models_ForumCategoryRealmProxyInterface {
    public java.lang.String realmGet$created();
    public java.lang.String realmGet$deletedAt();
    public java.lang.String realmGet$description();
    /**
     * enabled, id and position use primitive types, so they can never be null; an absent value can
     * only show up as false or zero.
     */
    public boolean realmGet$enabled();
    public int realmGet$id();
    public int realmGet$position();
    public java.lang.String realmGet$slug();
    public java.lang.String realmGet$title();
    public java.lang.String realmGet$updated();
    public void realmSet$created(java.lang.String value);
    public void realmSet$deletedAt(java.lang.String value);
    public void realmSet$description(java.lang.String value);
    public void realmSet$enabled(boolean value);
    public void realmSet$id(int value);
    public void realmSet$position(int value);
    public void realmSet$slug(java.lang.String value);
    public void realmSet$title(java.lang.String value);
    public void realmSet$updated(java.lang.String value);
}
