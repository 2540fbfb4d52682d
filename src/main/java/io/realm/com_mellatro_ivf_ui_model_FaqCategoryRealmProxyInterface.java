package io.realm;

/**
 * Declares getter and setter pairs for eight Faq category fields, including a position and a
 * RealmList of CategoryTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_FaqCategoryRealmProxyInterface {
    public java.util.Date realmGet$created();
    public java.lang.String realmGet$description();
    /**
     * enabled, id and position are all boxed, so each may be null, unlike the primitive fields of
     * the forum category accessors.
     */
    public java.lang.Boolean realmGet$enabled();
    public java.lang.Integer realmGet$id();
    public java.lang.String realmGet$name();
    public java.lang.Integer realmGet$position();
    /**
     * translations holds CategoryTranslation objects, whose id is also a boxed Integer.
     */
    public io.realm.RealmList<com.mellatro.ivf.ui.model.CategoryTranslation> realmGet$translations();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.util.Date value);
    public void realmSet$description(java.lang.String value);
    public void realmSet$enabled(java.lang.Boolean value);
    public void realmSet$id(java.lang.Integer value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$position(java.lang.Integer value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.CategoryTranslation> value);
    public void realmSet$updated(java.util.Date value);
}
