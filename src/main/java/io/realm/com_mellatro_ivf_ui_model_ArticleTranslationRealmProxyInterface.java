package io.realm;

/**
 * Declares getter and setter pairs for one translated value: its content, the field it belongs to,
 * a primitive int id and a locale.
 */
public interface com_mellatro_ivf_ui_model_ArticleTranslationRealmProxyInterface {
    public java.lang.String realmGet$content();
    public java.lang.String realmGet$field();
    public int realmGet$id();
    public java.lang.String realmGet$locale();
    public void realmSet$content(java.lang.String value);
    public void realmSet$field(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$locale(java.lang.String value);
}
