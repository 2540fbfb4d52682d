package io.realm;

/**
 * Declares getter and setter pairs for a medication unit's int id, name, symbol, Date timestamps
 * and a RealmList of CustomMedicationUnitTranslation entries.
 */
public interface com_mellatro_ivf_ui_model_CustomMedicationUnitRealmProxyInterface {
    public java.util.Date realmGet$created();
    public int realmGet$id();
    public java.lang.String realmGet$name();
    /**
     * symbol is a separate String from name, so the two can be set independently.
     */
    public java.lang.String realmGet$symbol();
    public io.realm.RealmList<com.mellatro.ivf.ui.model.CustomMedicationUnitTranslation> realmGet$translations();
    public java.util.Date realmGet$updated();
    public void realmSet$created(java.util.Date value);
    public void realmSet$id(int value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$symbol(java.lang.String value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.CustomMedicationUnitTranslation> value);
    public void realmSet$updated(java.util.Date value);
}
