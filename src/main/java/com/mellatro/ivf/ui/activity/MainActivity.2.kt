package com.mellatro.ivf.ui.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.ForumMainFragment
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.fragments.AboutMellatroFragment
import com.mellatro.ivf.ui.fragments.AddMedicationFragment
import com.mellatro.ivf.ui.fragments.AddMedicationFrequencyFragment
import com.mellatro.ivf.ui.fragments.AddMedicineDoseFragment
import com.mellatro.ivf.ui.fragments.AllArticlesListFragment
import com.mellatro.ivf.ui.fragments.ArticleDetailFragment
import com.mellatro.ivf.ui.fragments.ArticleListFragment
import com.mellatro.ivf.ui.fragments.ChangeSubscriptionFragment
import com.mellatro.ivf.ui.fragments.CodeVerificationFragment
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.fragments.CustomDropDownFragment
import com.mellatro.ivf.ui.fragments.CustomMedDoseFragment
import com.mellatro.ivf.ui.fragments.CustomMedNameFragment
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.fragments.CycleTypeFragment
import com.mellatro.ivf.ui.fragments.DeleteTreatmentCycleFragment
import com.mellatro.ivf.ui.fragments.DiscomfortFeatureDescNoSubFragment
import com.mellatro.ivf.ui.fragments.EditOneTimeMedicationFragment
import com.mellatro.ivf.ui.fragments.FaqFragment
import com.mellatro.ivf.ui.fragments.FinalFragment
import com.mellatro.ivf.ui.fragments.FirstVisitFragment
import com.mellatro.ivf.ui.fragments.FollowJourneyConnectionFragment
import com.mellatro.ivf.ui.fragments.HowItWorksFragment
import com.mellatro.ivf.ui.fragments.JsonNodeEntryPointFragment
import com.mellatro.ivf.ui.fragments.LanguageFragment
import com.mellatro.ivf.ui.fragments.MainMedicationFragment
import com.mellatro.ivf.ui.fragments.MedIntakeLogFragment
import com.mellatro.ivf.ui.fragments.MedicationFragment
import com.mellatro.ivf.ui.fragments.MedicationHistoryFragment
import com.mellatro.ivf.ui.fragments.MedicationNotesFragment
import com.mellatro.ivf.ui.fragments.MoreNavFragment
import com.mellatro.ivf.ui.fragments.MyMedDetailsFragment
import com.mellatro.ivf.ui.fragments.MyMedFragment
import com.mellatro.ivf.ui.fragments.NewMedicationFragment
import com.mellatro.ivf.ui.fragments.OtherTreatmentOptionsFragment
import com.mellatro.ivf.ui.fragments.PersonalInfoFragment
import com.mellatro.ivf.ui.fragments.PregnantFragment
import com.mellatro.ivf.ui.fragments.ProfileNavFragment
import com.mellatro.ivf.ui.fragments.ProfileTreatmentMedCycleFragment
import com.mellatro.ivf.ui.fragments.RestartTreatmentFragment
import com.mellatro.ivf.ui.fragments.ScanQRFragment
import com.mellatro.ivf.ui.fragments.SearchAddMedFragment
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import com.mellatro.ivf.ui.fragments.SettingFragment
import com.mellatro.ivf.ui.fragments.UpdatedTermsFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.WelcomeScreenFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper

import io.realm.Realm
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.util.Date
import org.joda.time.DateTime

class MainActivity : BaseActivity(),
    JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener,
    MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener,
    SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener,
    AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener,
    SettingFragment.OnFragmentInteractionListener,
    HowItWorksFragment.OnFragmentInteractionListener,
    FirstVisitFragment.OnFragmentInteractionListener,
    EditOneTimeMedicationFragment.OnFragmentInteractionListener,
    PersonalInfoFragment.OnFragmentInteractionListener,
    AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener,
    AboutMellatroFragment.OnFragmentInteractionListener,
    SendFeedBackFragment.OnFragmentInteractionListener,
    FinalFragment.OnFragmentInteractionListener,
    CycleTypeFragment.OnFragmentInteractionListener,
    CustomPopupFragment.OnFragmentInteractionListener,
    ScanQRFragment.OnFragmentInteractionListener,
    UpdatedTermsFragment.OnFragmentInteractionListener,
    CodeVerificationFragment.OnFragmentInteractionListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener,
    LanguageFragment.OnFragmentInteractionListener,
    ChangeSubscriptionFragment.OnFragmentInteractionListener,
    ArticleListFragment.OnFragmentInteractionListener,
    ArticleDetailFragment.OnFragmentInteractionListener,
    AllArticlesListFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener,
    CustomDropDownFragment.OnFragmentInteractionListener,
    CustomMedNameFragment.OnNextButtonInteractionListener,
    CustomMedDoseFragment.OnFragmentInteractionListener,
    MyMedDetailsFragment.OnLogButtonClickedListener,
    MoreNavFragment.OnFragmentInteraction,
    ProfileNavFragment.OnFragmentInteraction,
    SyncManager.SyncLoadStateListener,
    MedIntakeLogFragment.OnFragmentInteractionListener,
    MedicationHistoryFragment.OnFragmentInteractionListener,
    PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener,
    DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction,
    NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationNotesFragment.OnMedicationNotesInteraction,
    CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction,
    WelcomeScreenFragment.OnboardNodeFlowStart {
    
        override fun onEditUserMedicine(
            prescriptionId: String,
            isEdit: Boolean,
            isDoseAdded: Boolean,
            isEditFromMedDetail: Boolean
        ) {
            startFragment(
                AddMedicationFrequencyFragment.newInstance(
                    prescriptionId,
                    isEdit,
                    isDoseAdded,
                    isEditFromMedDetail
                )
            )
        }
    
        override fun onGoToPreviousState() {
            // Page 0 of the pager holds the JsonNodeEntryPointFragment that drives the treatment
            // steps. Switching to it first keeps the user on the page this method works with.
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
            AppUtil.changeStatusBarColor(this, true, R.color.color_white)
            Log.i("Go To onGoToPreviousStateFromSettings Called.")
            val fragment = pagerAdapter.getItem(0)
            // Popping inclusively with a null name clears the whole back stack, so the pager's
            // first page is what remains visible before the previous-state logic runs.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppUtil.changeStatusBarColor(this, true, R.color.color_white)
    
            if (fragment is JsonNodeEntryPointFragment) {
                // A discontinued user is never allowed to step back. This check comes before the
                // node checks so the dialog wins even when a previous checkpoint exists.
                if (PreferenceHelper.isUserInDiscontinueState(this)) {
                    showUnableToGoBackToPreviousStateDialog(
                        getString(R.string.oops),
                        getString(R.string.settings_goBack_sorry_popuptxt)
                    )
                } else if (fragment.isProtocolSelected(this) && !fragment.isNodeAtBeginning()) {
                    fragment.loadPreviousCheckPoint()
                } else {
                    Log.i("Node at beginning :: Meets condition :: JsonNodeEntryPointFragment")
                    val realm = Realm.getDefaultInstance()
                    val journey = realm.where(UserJourneyModel::class.java)
                        .equalTo("id", PreferenceHelper.getCurrentJourneyId(this))
                        .findFirst()
                    // Only a journey still in the first-visit protocol can go back from the
                    // beginning node. It is switched to the "OTHER" protocol and "other" action,
                    // then How It Works is shown. A missing journey makes the comparison false, so
                    // the error dialog appears.
                    if (journey?.protocolType.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, ignoreCase = true)
                    ) {
                        realm.executeTransaction {
                            journey?.protocolType = "OTHER"
                            journey?.action = "other"
                        }
                        fragment.loadHowItWorks()
                    } else {
                        showUnableToGoBackToPreviousStateDialog(
                            getString(R.string.sorry),
                            getString(R.string.settings_goback_err_popuptxt)
                        )
                    }
                    // Reached on both branches, so the instance opened above is always released.
                    realm.close()
                }
            }
        }
    
        // This mirrors the decision in onGoToPreviousState without changing any data or showing
        // dialogs. It returns true only when a step back would actually happen. It also switches
        // the pager to page 0 as a side effect.
        fun checkIfUserCanGoBackToPreviousStep(contentContext: Context): Boolean {
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
            val fragment = pagerAdapter.getItem(0)
    
            if (fragment is JsonNodeEntryPointFragment) {
                if (PreferenceHelper.isUserInDiscontinueState(this)) {
                    return false
                } else if (fragment.isProtocolSelected(contentContext) && !fragment.isNodeAtBeginning()) {
                    return true
                } else {
                    val realm = Realm.getDefaultInstance()
                    val journey = realm.where(UserJourneyModel::class.java)
                        .equalTo("id", PreferenceHelper.getCurrentJourneyId(this))
                        .findFirst()
                    // The Realm is closed before journey is read. The protocolType access below
                    // depends on that managed object still being readable after close.
                    realm.close()
                    return journey?.protocolType.equals(
                        PROTOCOL_TYPE.FIRST_VISIT.nameProtocol,
                        ignoreCase = true
                    )
                }
            }
            return false
        }
    
        private fun showUnableToGoBackToPreviousStateDialog(errorTitle: String, errorDesc: String) {
            CustomPopupFragment.newInstance(
                errorTitle, errorDesc, null,
                getString(R.string.okay),
                null,
                true,
                object : CustomPopupFragment.CustomPopupAdapter() {}
            ).show(supportFragmentManager, "DisableFirstVisit")
        }
    
        override fun onRestartOrCanceTreatmentFromSettings() {
            startFragment(
                RestartTreatmentFragment()
            )
        }
    
        override fun onSettingsTap() {
            startFragment(SettingFragment.newInstance())
        }
    
        override fun onMyTreatmentTap() {
            startFragment(ProfileNavFragment.newInstance())
        }
    
        override fun onNotificationButtonTap() {
            AppUtil.showLoadingDialog(this)
            // Page 2 is expected to be the forum. For any other fragment, the loading dialog
            // opened above is not dismissed here.
            val frag = pagerAdapter.getItem(2)
            BottomNavAnimationUtils(this).navSelectorFunctionality(frag)
    
            if (frag is ForumMainFragment) {
                // The 800 ms delay gives the forum tab time to become active before its
                // notification list is shown. The runOnUiThread wrapper is redundant, because the
                // main-looper handler already runs on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    runOnUiThread {
                        AppUtil.closeLoadingDialog(this)
                        forumListeners.showNotificationList(0, false, "")
                    }
                }, 800)
    
            }
    
        }
    
        override fun onDiscomfortStartMyFreeTrialButtonClick(featureName: String) {
            // Only the IVF journey feature goes straight to the paywall. Every other feature gets
            // its own description screen first.
            if (featureName == FeatureName.IvfJourney.featureName) {
                redirectToPayWallBasedOnType(PaywallType.PlusNew)
            } else {
                startFragment(
                    DiscomfortFeatureDescNoSubFragment.newInstance(
                        featureName
                    )
                )
            }
        }
    
        override fun onLearnMoreClickFromWhatToExpect() {
            redirectToPayWallBasedOnType(PaywallType.PlusSwipe)
        }
    
        override fun onLearnMoreClickFromKeepInMind() {
            redirectToPayWallBasedOnType(PaywallType.PlusShort)
        }
    
    
        override fun onDiscontinue() {
            val discontinuePopup = CustomPopupFragment.newInstance(
                getString(R.string.settings_otherOptions_popup3title),
                getString(R.string.settings_otherOptions_popup3txt),
                "null",
                "null",
                getString(R.string.settings_otherOptions_popup3btn),
                null,
                true,
                true,
                false,
                false,
                false,
                false,
                false,
                true,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    override fun onPositiveButtonClicked() {
                        mixpanel.track(resources.getString(R.string.setting_yes_discontinue_treatment_click))
                        // The discontinue flag is set before the node restarts, so the restarted
                        // flow and later previous-state checks see the user as discontinued.
                        PreferenceHelper.setIsUserInDiscontinueState(this@MainActivity, true)
                        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        val fragment = pagerAdapter.getItem(0)
    
                        AppUtil.changeStatusBarColor(this@MainActivity, true, R.color.color_white)
                        // The back stack was cleared above, so restarting the node on page 0
                        // leaves the user at the start of the flow.
                        if (fragment is JsonNodeEntryPointFragment) {
                            fragment.startNodeFromBeginning()
                        }
                    }
                })
            discontinuePopup.show(supportFragmentManager, "Discontinue Treatment Popup")
        }
    
        override fun onDeleteTreatmentCycle() {
            startFragment(DeleteTreatmentCycleFragment.newInstance())
        }
    
    
        private fun storeUserJourneyInDatabase(
            origin: String,
            protocolType: String,
            primaryKey: String,
            startDate: Date
        ) {
            // The transaction opened here is committed and the Realm closed on both paths:
            // directly after the insert, or inside increaseResetCounter after an existing journey
            // is reactivated. Any new exit path must also commit and close, or the Realm stays in
            // a write transaction.
            var journey: UserJourneyModel? = null
            val realm1 = Realm.getDefaultInstance()
            realm1.beginTransaction()
            PreferenceHelper.defaultPrefs(this)
            try {
                // createObject with an explicit primary key throws
                // RealmPrimaryKeyConstraintException when a journey with that id already exists,
                // which routes control to the catch block below instead of creating a duplicate.
                journey = realm1.createObject(UserJourneyModel::class.java, primaryKey)
                // The start and created dates are stamped from the current time in the given
                // format, not from the startDate parameter.
                journey!!.jsonDesignVersion = ""
                journey.startDate = DateUtil.convertDateToFormat(
                    DateTime.now().toDate().toString(),
                    "yyyy-MM-dd'T'HH:mm:ssZ"
                )
                journey.createdDate = DateUtil.convertDateToFormat(
                    DateTime.now().toDate().toString(),
                    "yyyy-MM-dd'T'HH:mm:ssZ"
                )
                journey.protocolType = protocolType
                journey.stage = "1"
                // A newly created object starts with empty items. This clear only matters if the
                // model pre-populates the list.
                journey.items?.clear()
                journey.state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_ACTIVE.cycleState
                realm1.copyToRealmOrUpdate(journey)
                realm1.commitTransaction()
                realm1.close()
            } catch (ignored: RealmPrimaryKeyConstraintException) {
                // Journey already exists: reactivate it and count the reset
                journey = realm1.where(UserJourneyModel::class.java).equalTo("id", primaryKey).findFirst()
                journey!!.protocolType = protocolType
                journey.stage = "1"
                journey.action = "node"
                journey.state = USER_JOURNEY_STATE.USER_JOURNEY_STATE_ACTIVE.cycleState
                realm1.copyToRealmOrUpdate(journey)
                // This call also commits the open transaction and closes realm1, so it has to stay
                // last in this block.
                increaseResetCounter(realm1, primaryKey)
            }
    
            Log.i("Check user journey $journey")
        }
    
        // The start date and the current journey id are stored together, so the current-journey
        // lookups keyed on KEY_IVF_USER_JOURNEY_ID stay in step with this date.
        private fun setStartDateOfNewJourney(pId: String, date: String) {
            PreferenceHelper.set(PreferenceHelper.defaultPrefs(this), PreferenceHelper.KEY_IVF_START_DATE, date)
            PreferenceHelper.set(
                PreferenceHelper.defaultPrefs(this),
                PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
                pId
            )
        }
    
        // Precondition: the caller has an open write transaction on realm. This method adds 1 to
        // resetCounter on every NewUserJourney whose currentJourney equals primaryKey, for example
        // 2 becomes 3, then commits and closes the Realm. If nothing matches, it still commits and
        // closes.
        private fun increaseResetCounter(realm: Realm, primaryKey: String) {
            val newUserJourneyList = realm.where(NewUserJourney::class.java)
                .equalTo("currentJourney", primaryKey)
                .findAll()
            for (newUserJourney in newUserJourneyList) {
                newUserJourney.resetCounter = newUserJourney.resetCounter.plus(1)
            }
            realm.copyToRealmOrUpdate(newUserJourneyList)
    
            realm.commitTransaction()
            realm.close()
        }
}
