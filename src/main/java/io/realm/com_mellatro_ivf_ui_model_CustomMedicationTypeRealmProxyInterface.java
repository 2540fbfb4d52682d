package io.realm;

/**
 * Declares getter and setter pairs for a medication type's int id, name, Date timestamps and a
 * RealmList of CustomMedicationTypeTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_CustomMedicationTypeRealmProxyInterface {
    public java.util.Date realmGet$created();
    public int realmGet$id();
    public java.lang.String realmGet$name();
    /**
     * name is a single String held beside the translations list, which carries per-locale content.
     */
    public io.realm.RealmList<com.mellatro.ivf.ui.model.CustomMedicationTypeTranslation> realmGet$translations();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.util.Date value);
    public void realmSet$id(int value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.CustomMedicationTypeTranslation> value);
    public void realmSet$updated(java.util.Date value);
}
