/*
 * Declares Realm accessor pairs for a prescription record: String ids, a link to a Medication
 * object, a float dose, Date fields, a RealmList of String times and a mix of flags. Both a
 * medicationId String and a Medication link are declared, and nothing here ties them together, so
 * the two can differ.
 */
package io.realm;

import com.mellatro.ivf.ui.model.Medication;

import java.util.Date;

public interface com_mellatro_ivf_ui_model_PrescriptionRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$journeyId();
    public void realmSet$journeyId(String value);
    public String realmGet$medicationId();
    public void realmSet$medicationId(String value);
    public Medication realmGet$medication();
    public void realmSet$medication(Medication value);
    public float realmGet$dose();
    public void realmSet$dose(float value);
    public String realmGet$instruction();
    public void realmSet$instruction(String value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    /**
     * This is a boxed Boolean, unlike the primitive deleted and isDirty flags, so it may be null
     * as well as true or false.
     */
    public Boolean realmGet$isEndDateSkipped();
    public void realmSet$isEndDateSkipped(Boolean value);
    public String realmGet$frequency();
    public void realmSet$frequency(String value);
    public Date realmGet$updated();
    public void realmSet$updated(Date value);
    public Date realmGet$created();
    public void realmSet$created(Date value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
    public Date realmGet$localUpdated();
    public void realmSet$localUpdated(Date value);
    public boolean realmGet$isDirty();
    public void realmSet$isDirty(boolean value);
    /**
     * timeToTake is a RealmList of String next to a separate timeToTakeString field, and setting
     * one through this interface does not touch the other.
     */
    public RealmList<String> realmGet$timeToTake();
    public void realmSet$timeToTake(RealmList<String> value);
    public String realmGet$timeToTakeString();
    public void realmSet$timeToTakeString(String value);
    /**
     * Boxed as well, so null is a third state besides true and false.
     */
    public Boolean realmGet$notificationEnabled();
    public void realmSet$notificationEnabled(Boolean value);
}
