package io.realm;

/**
 * Declares getter and setter pairs for twenty-three article fields: display text such as title,
 * caption, previewText and buttonText, link data, stage bounds, a RealmList of String stages and a
 * RealmList of ArticleTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_ArticleRealmProxyInterface {
    public java.lang.String realmGet$articleType();
    public java.lang.String realmGet$buttonText();
    public java.lang.String realmGet$caption();
    public java.lang.String realmGet$content();
    public java.lang.String realmGet$created();
    public java.lang.String realmGet$deletedAt();
    public java.lang.String realmGet$detailImage();
    public boolean realmGet$enabled();
    /**
     * fromStage and toStage are single Strings held alongside the stages list, and nothing here
     * checks that they agree with it.
     */
    public java.lang.String realmGet$fromStage();
    public int realmGet$id();
    public java.lang.String realmGet$image();
    /**
     * link, linkType and buttonText are independent Strings with their own setters, so any of them
     * may be null.
     */
    public java.lang.String realmGet$link();
    public java.lang.String realmGet$linkType();
    public java.lang.String realmGet$previewText();
    /**
     * read and enabled are primitive booleans and cannot be null, while readTime is a String, not
     * a number.
     */
    public boolean realmGet$read();
    public java.lang.String realmGet$readTime();
    public java.lang.String realmGet$slug();
    /**
     * stages is a RealmList of plain Strings rather than objects, so each stage is stored as a
     * string value.
     */
    public io.realm.RealmList<java.lang.String> realmGet$stages();
    public java.lang.String realmGet$title();
    public java.lang.String realmGet$toStage();
    public java.lang.String realmGet$trackingCode();
    /**
     * translations holds ArticleTranslation objects, each with the content, field, id and locale
     * accessors declared for article translations.
     */
    public io.realm.RealmList<com.mellatro.ivf.ui.model.ArticleTranslation> realmGet$translations();
    public java.lang.String realmGet$updated();
    public void realmSet$articleType(java.lang.String value);
    public void realmSet$buttonText(java.lang.String value);
    public void realmSet$caption(java.lang.String value);
    public void realmSet$content(java.lang.String value);
    public void realmSet$created(java.lang.String value);
    public void realmSet$deletedAt(java.lang.String value);
    public void realmSet$detailImage(java.lang.String value);
    public void realmSet$enabled(boolean value);
    public void realmSet$fromStage(java.lang.String value);
    public void realmSet$id(int value);
    public void realmSet$image(java.lang.String value);
    public void realmSet$link(java.lang.String value);
    public void realmSet$linkType(java.lang.String value);
    public void realmSet$previewText(java.lang.String value);
    public void realmSet$read(boolean value);
    public void realmSet$readTime(java.lang.String value);
    public void realmSet$slug(java.lang.String value);
    public void realmSet$stages(io.realm.RealmList<java.lang.String> value);
    public void realmSet$title(java.lang.String value);
    public void realmSet$toStage(java.lang.String value);
    public void realmSet$trackingCode(java.lang.String value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.ArticleTranslation> value);
    public void realmSet$updated(java.lang.String value);
}
