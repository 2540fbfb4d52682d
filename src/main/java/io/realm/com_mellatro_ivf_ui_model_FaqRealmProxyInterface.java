package io.realm;

/**
 * Declares getter and setter pairs for nine Faq entry fields, linking each entry to one
 * FaqCategory and a RealmList of FaqTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_FaqRealmProxyInterface {
    public java.lang.String realmGet$answer();
    /**
     * category holds a single FaqCategory object, so each entry belongs to at most one category.
     */
    public com.mellatro.ivf.ui.model.FaqCategory realmGet$category();
    public java.util.Date realmGet$created();
    /**
     * expanded is a primitive boolean and cannot be null, while id is a boxed Integer that can be.
     */
    public boolean realmGet$expanded();
    public java.lang.Integer realmGet$id();
    public java.lang.String realmGet$locale();
    public java.lang.String realmGet$question();
    public io.realm.RealmList<com.mellatro.ivf.ui.model.FaqTranslation> realmGet$translations();
    public java.util.Date realmGet$updated();
    public void realmSet$answer(java.lang.String value);
    public void realmSet$category(com.mellatro.ivf.ui.model.FaqCategory value);
    public void realmSet$created(java.util.Date value);
    public void realmSet$expanded(boolean value);
    public void realmSet$id(java.lang.Integer value);
    public void realmSet$locale(java.lang.String value);
    public void realmSet$question(java.lang.String value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.FaqTranslation> value);
    public void realmSet$updated(java.util.Date value);
}
