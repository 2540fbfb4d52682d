/*
 * Declares Realm accessor pairs for a user medication record: String ids, a link to a Medication
 * object, a float dose, Date fields and several primitive flags. prescription is a plain String,
 * not a link to another object.
 */
package io.realm;

import com.mellatro.ivf.ui.model.Medication;

import java.util.Date;

public interface com_mellatro_ivf_ui_model_UserMedicationRealmProxyInterface {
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
    /**
     * timeToTake is a single Date here, while the prescription interface keeps a RealmList of
     * String times under the same name.
     */
    public Date realmGet$timeToTake();
    public void realmSet$timeToTake(Date value);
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
    public String realmGet$prescription();
    public void realmSet$prescription(String value);
    public boolean realmGet$medTaken();
    public void realmSet$medTaken(boolean value);
    /**
     * Primitive boolean, unlike the nullable Boolean of the same name on the prescription
     * interface.
     */
    public boolean realmGet$notificationEnabled();
    public void realmSet$notificationEnabled(boolean value);
}
