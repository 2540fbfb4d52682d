package io.realm;

/**
 * Declares getter and setter pairs for twenty-six medication fields: names and text, dose and
 * frequency numbers, stage lists, type and unit references, translations and several boolean
 * flags.
 */
public interface com_mellatro_ivf_ui_model_MedicationRealmProxyInterface {
    public java.lang.String realmGet$brandName();
    public java.lang.String realmGet$buttonText();
    public java.util.Date realmGet$created();
    /**
     * defaultDose is a float, so a dose can hold a fraction such as 0.5, while frequency and
     * quantity are whole ints.
     */
    public float realmGet$defaultDose();
    public java.lang.String realmGet$description();
    public boolean realmGet$doseEditable();
    public boolean realmGet$enabled();
    /**
     * formattedStages is a single String held apart from the stages list, so the two are set
     * separately and nothing here keeps them in step.
     */
    public java.lang.String realmGet$formattedStages();
    public int realmGet$frequency();
    /**
     * id and localId are both Strings and are read and written through separate accessors.
     */
    public java.lang.String realmGet$id();
    public boolean realmGet$isDirty();
    public boolean realmGet$isPrivate();
    public java.lang.String realmGet$link();
    public java.lang.String realmGet$localId();
    /**
     * medTypeId and medUnitId are int ids stored beside the medicationType and medicationUnit
     * object references; each has its own setter, and the interface ties neither to the other.
     */
    public int realmGet$medTypeId();
    public int realmGet$medUnitId();
    public com.mellatro.ivf.ui.model.CustomMedicationType realmGet$medicationType();
    public com.mellatro.ivf.ui.model.CustomMedicationUnit realmGet$medicationUnit();
    public java.lang.String realmGet$name();
    public int realmGet$quantity();
    public io.realm.RealmList<java.lang.String> realmGet$stages();
    public boolean realmGet$takeMultiple();
    public io.realm.RealmList<com.mellatro.ivf.ui.model.MedicationTranslation> realmGet$translations();
    /**
     * unit is a plain String held apart from medicationUnit.
     */
    public java.lang.String realmGet$unit();
    public java.util.Date realmGet$updated();
    /**
     * userId is a boxed Integer and may be null, unlike the primitive medTypeId and medUnitId.
     */
    public java.lang.Integer realmGet$userId();
    public void realmSet$brandName(java.lang.String value);
    public void realmSet$buttonText(java.lang.String value);
    public void realmSet$created(java.util.Date value);
    public void realmSet$defaultDose(float value);
    public void realmSet$description(java.lang.String value);
    public void realmSet$doseEditable(boolean value);
    public void realmSet$enabled(boolean value);
    public void realmSet$formattedStages(java.lang.String value);
    public void realmSet$frequency(int value);
    public void realmSet$id(java.lang.String value);
    public void realmSet$isDirty(boolean value);
    public void realmSet$isPrivate(boolean value);
    public void realmSet$link(java.lang.String value);
    public void realmSet$localId(java.lang.String value);
    public void realmSet$medTypeId(int value);
    public void realmSet$medUnitId(int value);
    public void realmSet$medicationType(com.mellatro.ivf.ui.model.CustomMedicationType value);
    public void realmSet$medicationUnit(com.mellatro.ivf.ui.model.CustomMedicationUnit value);
    public void realmSet$name(java.lang.String value);
    public void realmSet$quantity(int value);
    public void realmSet$stages(io.realm.RealmList<java.lang.String> value);
    public void realmSet$takeMultiple(boolean value);
    public void realmSet$translations(io.realm.RealmList<com.mellatro.ivf.ui.model.MedicationTranslation> value);
    public void realmSet$unit(java.lang.String value);
    public void realmSet$updated(java.util.Date value);
    public void realmSet$userId(java.lang.Integer value);
}
