/*
 * Declares Realm accessor pairs for a board item: text and styling Strings, a RealmList of
 * CycleResultModel entries, and deletion and dirty flags. created, updated, deletedAt and
 * localUpdated are all Strings, unlike the Date-typed localUpdated on the prescription and
 * medication interfaces.
 */
package io.realm;

import com.mellatro.ivf.ui.personalboard.model.CycleResultModel;

public interface com_mellatro_ivf_ui_personalboard_model_PersonalBoardRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$freeText();
    public void realmSet$freeText(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$fontSize();
    public void realmSet$fontSize(String value);
    public String realmGet$boardType();
    public void realmSet$boardType(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public String realmGet$updated();
    public void realmSet$updated(String value);
    /**
     * Setting cycles replaces the whole list of linked CycleResultModel objects.
     */
    public RealmList<CycleResultModel> realmGet$cycles();
    public void realmSet$cycles(RealmList<CycleResultModel> value);
    /**
     * deleted is a primitive flag kept apart from deletedAt, and nothing here changes one when the
     * other is set.
     */
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
    public String realmGet$deletedAt();
    public void realmSet$deletedAt(String value);
    public String realmGet$localUpdated();
    public void realmSet$localUpdated(String value);
    public boolean realmGet$isDirty();
    public void realmSet$isDirty(boolean value);
    public String realmGet$textAlignment();
    public void realmSet$textAlignment(String value);
}
