package io.realm;

/**
 * Declares the same content, field, id and locale pairs as the article translation accessors,
 * except that id is a boxed Integer and may be null.
 */
public interface com_mellatro_ivf_ui_model_CategoryTranslationRealmProxyInterface {
    public java.lang.String realmGet$content();
    public java.lang.String realmGet$field();
    public java.lang.Integer realmGet$id();
    public java.lang.String realmGet$locale();
    public void realmSet$content(java.lang.String value);
    public void realmSet$field(java.lang.String value);
    public void realmSet$id(java.lang.Integer value);
    public void realmSet$locale(java.lang.String value);
}
