package io.realm;

/**
 * Declares getter and setter pairs for eleven fields of a coming-soon item: title, description,
 * image, locale, timestamps, an enabled flag, a voted flag and a RealmList of
 * ComingSoonTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_ComingSoonRealmProxyInterface {
    public java.lang.String realmGet$created();
    public java.lang.String realmGet$deletedAt();
    public java.lang.String realmGet$description();
    public boolean realmGet$enabled();
    public int realmGet$id();
    public java.lang.String realmGet$image();
    /**
     * locale sits on the item itself as well as on each ComingSoonTranslation, so one item stores
     * its own locale beside the per-locale translations.
     */
    public java.lang.String realmGet$locale();
    public java.lang.String realmGet$title();
    public io.realm.RealmList<com.mellatro.ivf.ui.model.ComingSoonTranslation> realmGet$translations();
    public java.lang.String realmGet$updated();
    /**
     * voted is a primitive boolean and cannot be null.
     */
    public boolean realmGet$voted();
    public void realmSet$created(java.lang.String value);
    public void realmSet$deletedAt(java.lang.String value);
    public void realmSet$description(java.lang.String value);
    public void realmSet$enabled(boolean value);
    public void realmSet$id(int value);
    public void realmSet$image(java.lang.String value);
    public void realmSet$locale(java.lang.String value);
    public void realmSet$title(java.lang.String value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.ComingSoonTranslation> value);
    public void realmSet$updated(java.lang.String value);
    public void realmSet$voted(boolean value);
}
