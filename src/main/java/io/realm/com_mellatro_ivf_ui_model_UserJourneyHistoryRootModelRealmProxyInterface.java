/*
 * Declares Realm accessor pairs for a journey history: an ordered RealmList of UserJourneyModel
 * objects, two String fields and a primitive lock flag.
 */
package io.realm;

import com.mellatro.ivf.ui.model.UserJourneyModel;

public interface com_mellatro_ivf_ui_model_UserJourneyHistoryRootModelRealmProxyInterface {
    /**
     * The setter swaps in the whole list of linked journeys rather than adding to it.
     */
    public RealmList<UserJourneyModel> realmGet$journeys();
    public void realmSet$journeys(RealmList<UserJourneyModel> value);
    public String realmGet$currentJourney();
    public void realmSet$currentJourney(String value);
    public String realmGet$journeyIdForProductionCycleReset();
    public void realmSet$journeyIdForProductionCycleReset(String value);
    public boolean realmGet$protocolSelectionLock();
    public void realmSet$protocolSelectionLock(boolean value);
}
