package com.mellatro.ivf.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.api.IvfRemoteDataService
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
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.personalboard.PersonalBoardRepository
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.ACTION
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MyActivityLifecycleCallbacks
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import io.realm.Realm
import java.util.UUID
import kotlinx.android.synthetic.main.activity_main.*
import org.joda.time.DateTime

/**
 * Host activity that receives callbacks from every listed fragment and routes them onto the view
 * pager or the fragment back stack. Page 0 of pagerAdapter is expected to hold the
 * JsonNodeEntryPointFragment, and the handlers below only act on it when that type check passes.
 */
class MainActivity : BaseActivity(),
    JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener,
    MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener,
    SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener,
    AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener,
    HowItWorksFragment.OnFragmentInteractionListener,
    FirstVisitFragment.OnFragmentInteractionListener, EditOneTimeMedicationFragment.OnFragmentInteractionListener,
    PersonalInfoFragment.OnFragmentInteractionListener,
    AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener,
    AboutMellatroFragment.OnFragmentInteractionListener,
    SendFeedBackFragment.OnFragmentInteractionListener, FinalFragment.OnFragmentInteractionListener,
    CycleTypeFragment.OnFragmentInteractionListener,
    CustomPopupFragment.OnFragmentInteractionListener, ScanQRFragment.OnFragmentInteractionListener,
    UpdatedTermsFragment.OnFragmentInteractionListener, CodeVerificationFragment.OnFragmentInteractionListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener, LanguageFragment.OnFragmentInteractionListener,
    ChangeSubscriptionFragment.OnFragmentInteractionListener,
    ArticleListFragment.OnFragmentInteractionListener,
    ArticleDetailFragment.OnFragmentInteractionListener,
    AllArticlesListFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener, CustomDropDownFragment.OnFragmentInteractionListener,
    CustomMedNameFragment.OnNextButtonInteractionListener,
    CustomMedDoseFragment.OnFragmentInteractionListener, MyMedDetailsFragment.OnLogButtonClickedListener,
    MoreNavFragment.OnFragmentInteraction, ProfileNavFragment.OnFragmentInteraction,
    SyncManager.SyncLoadStateListener, MedIntakeLogFragment.OnFragmentInteractionListener,
    MedicationHistoryFragment.OnFragmentInteractionListener, PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener,
    DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction,
    NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationNotesFragment.OnMedicationNotesInteraction, CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction, WelcomeScreenFragment.OnboardNodeFlowStart {

    private lateinit var medicineViewModel: MedicineViewModel

    override fun onCancelled() {
        val item = pagerAdapter.getItem(0)
        if (item is JsonNodeEntryPointFragment) {
            item.resetNode()
            item.loadFirstVisitFragment()
        }
    }

    override fun onHowItWorks(firstVisitJourneyId: String) {
        val item = pagerAdapter.getItem(0)
        if (item is JsonNodeEntryPointFragment) {
            item.loadFirstVisitFragment()
        }
    }

    override fun onFirstVisitFragment(firstVisitJourneyId: String) {
        startFragment(CycleTypeFragment.newFirstVisitInstance(ACTION.FIRSTVISIT.type, false, firstVisitJourneyId))
    }

    override fun onComplete(
        answers: kotlin.collections.HashMap<String, QuestionChoice>,
        questionnaireId: String
    ) {
        Snackbar.make(
            viewpager, this.getResources().getString(R.string.thanks_for_using_this_app),
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun onCycleTypeFragmentInteraction(
        protocolType: String,
        journeyID: String,
        origin: String,
        protocolName: String
    ) {
        var journeyID = journeyID
        changeStatusBarColor(viewpager.currentItem)
        PreferenceHelper.setFertilityStartDate(this, DateUtil.getCurrentTimeAndDate())

        // Clears the whole back stack, including the bottom entry, so no questionnaire or
        // cycle-type screen is left above the pager once a new journey begins.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        Log.i("Origin is $origin")
        // Protocol state is first reset to a blank baseline (not selected, not pregnant, empty
        // journey and protocol type, zero frozen embryos), then filled in with the new choice
        // further down. The reset has to come before the new values are written, or stale keys
        // from the previous cycle would remain.
        PreferenceHelper.defaultPrefs(this)
            .also { preferences ->
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_SELECTED, false)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PREGNANT, false)
                // The user type is read before the journey keys are cleared, and it decides
                // further down whether the journey is also saved to the database.
                val userType = PreferenceHelper.getUser(this).userType
                // Wiped here and not written again in this method; only KEY_IVF_USER_JOURNEY_ID
                // carries the new journey.
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_USER_JOURNEY, "")
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_TYPE, "")
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, 0)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_ACTION_JOURNEY, "")
                PreferenceHelper.set(
                    preferences,
                    PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, journeyID
                )
                PreferenceHelper.setIsProtocolLockedInRestartTreatment(this, false)
                PreferenceHelper.setIsUserInDiscontinueState(this, false)
                val fragment = pagerAdapter.getItem(0)

                if (viewpager.currentItem != 0) {
                    // Posted rather than set directly, so the page switch runs after the current
                    // layout and transaction pass instead of in the middle of the back-stack pop.
                    viewpager.post {
                        viewpager.currentItem = 0
                    }
                }

                PreferenceHelper.set(
                    preferences, PreferenceHelper.KEY_PROTOCOL_SELECTED, true
                )
                PreferenceHelper.set(
                    preferences, PreferenceHelper.IS_PROTOCOL_SELECTION_LOCKED, false
                )
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_TYPE, protocolType)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_ACTION_JOURNEY, origin)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_STAGE, "1")
                // A blank id from the caller gets a fresh random UUID, so the start date and the
                // database record always have a non-empty key.
                if (journeyID.isEmpty()) {
                    journeyID = UUID.randomUUID().toString()
                }
                val nowDate = DateTime.now().toDate()

                setStartDateOfNewJourney(
                    journeyID,
                    DateUtil.convertDateToFormat(
                        nowDate.toString(),
                        "yyyy-MM-dd'T'HH:mm:ssZ"
                    )
                )

                // Only patients get a stored journey record. Other user types change preferences
                // only.
                if (userType.equals(USER_TYPE.PATIENT.userType)) {
                    storeUserJourneyInDatabase(origin, protocolType, journeyID, nowDate)
                }

                if (fragment is JsonNodeEntryPointFragment) {
                    Log.i("Fragment is json node entry point")
                    fragment.resetNode()
                    // Called after the preferences are rewritten, so the node flow restarts from
                    // the newly selected protocol and stage "1".
                    fragment.startNodeFromBeginning()
                } else {
                    Log.i("Fragment is not json node")
                }

                repopulateMedicine()
                mixpanel.people.set(
                    this.getResources().getString(R.string.protocol_type),
                    protocolType
                )
                mixpanel.track(
                    this.getResources().getString(
                        R.string.home_qb_ans,
                        protocolName.capitalize()
                    )
                )

                val userJourneyFactory = UserJourneyViewModel.ViewModelFactory(this);
                val userJourneyViewModel =
                    ViewModelProvider(
                        this,
                        userJourneyFactory
                    ).get(UserJourneyViewModel::class.java)
                // The observer is bound to this activity's lifecycle, and ViewModelProvider
                // returns the same instance for this activity. Each new cycle selection still adds
                // one more observer, so the people property may be set several times per update.
                userJourneyViewModel.treatmentCycleStat.observe(this) { stats ->
                    mixpanel.people.set(
                        this@MainActivity.getResources().getString(R.string.number_of_treatment_cycles),
                        stats.treatmentCycleNumber.toString()
                    )
                }
                // Syncing runs last so that it sees the fully rewritten preferences and the
                // journey that was just stored.
                startSynchronization()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Enabled on every launch, so collection stays on even if it was turned off earlier.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)

        val application = this.applicationContext as IVFApplication
        // Registered on every onCreate. If the activity is recreated, another callback instance is
        // added to the application.
        application.registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks(mixpanel))

        agreementPolicy()
        tabIntegration()

        // This order keeps the pager and tabs set up before sync starts, because sync load
        // callbacks may touch the views.
        startSynchronization()
        checkToLogoutForcefully()
        checkSubscriptionStatus();
        updateFCMIDInServer();

        // Opens a Realm instance on the calling thread for the repository. The same applies to the
        // personal board repository below.
        val medicineRepository = MedicineRepository.getInstance(Realm.getDefaultInstance(), this)
        val medicineViewModelFactory =
            MedicineViewModel.MedicineViewModelFactory(medicineRepository)
        medicineViewModel =
            ViewModelProvider(this, medicineViewModelFactory).get(MedicineViewModel::class.java)

        personalBoardViewModel.personalBoardRepository = PersonalBoardRepository(
            Realm.getDefaultInstance(),
            this,
            IvfRemoteDataService().getApiService()
        )

        setMixPanelProperties();
        tutorialControl(false, 3)
        checkForFutureDate()

        // These extras are booleans that default to false, so a launch without them opens normally
        // on the default page.
        val isFromNotif = intent.getBooleanExtra("medicine_alarm", false)
        val isFromForumNotif = intent.getBooleanExtra("notification_alarm", false)

        forumViewModel.notificationOpened = false


        if (isFromNotif) {
            mixpanel.track(this.getResources().getString(R.string.notif_click))
            // Page 1 is selected after a 300 ms delay so the pager has laid out its pages first. A
            // cold start with setCurrentItem called right away could be overridden by the initial
            // layout. The runOnUiThread wrapper is redundant here, because the main-looper handler
            // already runs on the UI thread.
            Handler(Looper.getMainLooper()).postDelayed({
                this@MainActivity.runOnUiThread {
                    viewpager.setCurrentItem(1)
                    changeStatusBarColor(1)
                }
            }, 300)
        }

        if (isFromForumNotif) {
            // Either value may be null if the notification did not include it, and both are passed
            // on unchanged.
            val postId = intent.getStringExtra("postId")
            val notificationType = intent.getStringExtra("notificationType")
            Log.i("Check is from forum notification Main activity:: $isFromForumNotif $postId $notificationType from splash activity")

            // This waits longer (500 ms) than the medicine case, so the forum screen opens after
            // the pager has settled. If both flags are set, the forum handling runs after the
            // switch to page 1.
            Handler(Looper.getMainLooper()).postDelayed({
                this@MainActivity.runOnUiThread {
                    notifyForumOpened(this, notificationType, postId)
                }
            }, 500)
        }
    }
}
