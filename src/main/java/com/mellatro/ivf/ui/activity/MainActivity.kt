/*
 * Hosts the app's main screen: a three-page ViewPager2 (journey nodes, medications, forum) under a
 * custom bottom navigation bar, with further screens pushed onto a back-stacked fragment container
 * above it. Fragments report user actions through the many listener interfaces this activity
 * implements. Most handlers respond by calling startFragment, moving the pager to another page,
 * refreshing the medication calendar to today, or opening the onboarding, paywall or browser
 * activities. State is shared through PreferenceHelper's shared preferences, the default Realm,
 * the activity-scoped view models and the Mixpanel instance held by the application object.
 * onCreate must inflate the layout and run tabIntegration, which creates pagerAdapter, before
 * anything reads the pager. Background sync and report jobs are enqueued in WorkManager under the
 * same unique work name.
 */
package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.forum.ForumListeners
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.repository.ForumRepository
import com.mellatro.ivf.ui.forum.repository.ForumRepositoryExperimental
import com.mellatro.ivf.ui.forum.viemodels.ForumViewModel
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
import com.mellatro.ivf.ui.fragments.NotificationFragment
import com.mellatro.ivf.ui.fragments.OtherTreatmentOptionsFragment
import com.mellatro.ivf.ui.fragments.PersonalInfoFragment
import com.mellatro.ivf.ui.fragments.PregnantFragment
import com.mellatro.ivf.ui.fragments.ProfileMyJourneyFragment
import com.mellatro.ivf.ui.fragments.ProfileNavFragment
import com.mellatro.ivf.ui.fragments.ProfileTreatmentMedCycleFragment
import com.mellatro.ivf.ui.fragments.RestartTreatmentFragment
import com.mellatro.ivf.ui.fragments.ScanQRFragment
import com.mellatro.ivf.ui.fragments.SearchAddMedFragmentV2
import com.mellatro.ivf.ui.fragments.SendFeedBackFragment
import com.mellatro.ivf.ui.fragments.SettingFragment
import com.mellatro.ivf.ui.fragments.UpdatedTermsFragment
import com.mellatro.ivf.ui.genericonboard.ui.fragments.WelcomeScreenFragment
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.personalboard.viewmodel.PersonalBoardViewModel
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mellatro.ivf.ui.forum.ForumMainFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.util.Date
import org.joda.time.DateTime
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.ui.model.QuestionChoice
import com.mellatro.ivf.ui.personalboard.PersonalBoardRepository
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.ACTION
import com.mellatro.ivf.ui.utils.MyActivityLifecycleCallbacks
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.UUID
import kotlinx.android.synthetic.main.activity_main.*
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV2
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.PURCHASE_STATUS
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.viewmodel.JourneyEvent
import com.mellatro.ivf.ui.viewmodel.UserJourneyProfile
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.syncmanager.SyncWorker
import com.mellatro.ivf.ui.tutorial.TutorialInitializerV2
import com.mellatro.ivf.ui.tutorial.TutorialNewFeature
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UpdateTermsViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import android.view.MotionEvent
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragmentDirections
import com.mellatro.ivf.ui.fragments.FeedbackSuccessFragment
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Prescription
import androidx.compose.material.ExperimentalMaterialApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mellatro.ivf.ui.fragments.FollowCodeSettingsFragment
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeResult
import zendesk.support.request.RequestActivity
import android.net.Uri
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.mellatro.ivf.ui.faq.fragment.FAQFragmentV2
import com.mellatro.ivf.ui.fragments.FeatureDetailFragment
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mixpanel.android.mpmetrics.MixpanelAPI
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import com.mellatro.ivf.ui.syncmanager.SyncWorkerReport
import com.mellatro.ivf.ui.utils.MellatroIvfUtils
import com.mellatro.ivf.ui.utils.REPORT
import java.util.ArrayList
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardEventListener
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.model.GetAgreement
import com.mellatro.ivf.ui.viewmodel.SettingsViewModel
import com.google.firebase.messaging.FirebaseMessaging


/**
 * Single activity behind the main screen. Fragments cast their host to these listener types, so
 * each interface method here is the action taken for one fragment event. Callbacks that need no
 * action in this screen have empty bodies at the end of the class.
 */
class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener, MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener, MyMedFragment.OnFragmentInteractionListener, SearchAddMedFragmentV2.OnFragmentInteractionListener, AddMedicationFrequencyFragment.OnFragmentInteractionListener, AddMedicationFragment.OnFragmentInteractionListener, FaqFragment.OnFragmentInteractionListener,
    SettingFragment.OnFragmentInteractionListener, HowItWorksFragment.OnFragmentInteractionListener, FirstVisitFragment.OnFragmentInteractionListener, EditOneTimeMedicationFragment.OnFragmentInteractionListener, PersonalInfoFragment.OnFragmentInteractionListener, AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener, AboutMellatroFragment.OnFragmentInteractionListener,
    SendFeedBackFragment.OnFragmentInteractionListener, FinalFragment.OnFragmentInteractionListener, CycleTypeFragment.OnFragmentInteractionListener,
    CustomPopupFragment.OnFragmentInteractionListener, ScanQRFragment.OnFragmentInteractionListener, UpdatedTermsFragment.OnFragmentInteractionListener, CodeVerificationFragment.OnFragmentInteractionListener, FollowJourneyConnectionFragment.OnFragmentInteractionListener,
    LanguageFragment.OnFragmentInteractionListener, ChangeSubscriptionFragment.OnFragmentInteractionListener, ArticleListFragment.OnFragmentInteractionListener, ArticleDetailFragment.OnFragmentInteractionListener, AllArticlesListFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener, CustomDropDownFragment.OnFragmentInteractionListener, CustomMedNameFragment.OnNextButtonInteractionListener, CustomMedDoseFragment.OnFragmentInteractionListener,
    MyMedDetailsFragment.OnLogButtonClickedListener, MoreNavFragment.OnFragmentInteraction, ProfileNavFragment.OnFragmentInteraction, SyncManager.SyncLoadStateListener,
    MedIntakeLogFragment.OnFragmentInteractionListener, MedicationHistoryFragment.OnFragmentInteractionListener, PregnantFragment.OnFragmentInteractionListener, ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction, OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener, RestartTreatmentFragment.OnFragmentInteractionListener, DeleteTreatmentCycleFragment.DeleteTreatmentInteraction, JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction, NewMedicationFragment.OnNewMedicationFragmentInteraction, MedicationNotesFragment.OnMedicationNotesInteraction,
    CreatePersonalBoardFragment.OnFragmentInteraction, PersonalBoardDetailFragment.OnFragmentInteraction, WelcomeScreenFragment.OnboardNodeFlowStart {

    var medication: UserMedication? = null
    // Assigned only in tabIntegration, called from onCreate. Any handler reading it before that
    // throws UninitializedPropertyAccessException. Every method here that looks up a pager page
    // goes through it.
    lateinit var pagerAdapter: HomeViewPager
    // Created in onCreate after the sync, logout and subscription checks. The medicine handlers
    // dereference it with !!, so they depend on onCreate having completed.
    private var medicineViewModel: MedicineViewModel? = null
    val forumViewModel: ForumViewModel by viewModels()
    val personalBoardViewModel: PersonalBoardViewModel by viewModels()
    // Creating the listeners also wires both forum repositories into the forum view model.
    val forumListeners: ForumListeners by lazy {
        // The repositories are assigned in `also`, so ForumListeners receives forumViewModel
        // before either repository is set. Each repository gets its own API service from a new
        // IvfRemoteDataService. Because the property is lazy, this wiring runs on its first use,
        // such as a forum page selection or a forum notification tap.
        ForumListeners(this, forumViewModel).also {
            forumViewModel.forumRepository = ForumRepository.getInstance(
                Realm.getDefaultInstance(),
                this@MainActivity
            ).also { forum ->
                forum.ivfApiService = IvfRemoteDataService().apiService
            }
            forumViewModel.forumRepositoryExperimental =
                ForumRepositoryExperimental(this@MainActivity).also {
                    it.ivfApiService = IvfRemoteDataService().apiService
                }
        }
    }
    // Called by SyncManager when a sync begins. It shows a blocking loading dialog plus a long
    // "please wait" toast. The dialog is closed in onSyncRestart or onSyncFinish.
    override fun onSyncStart() {
        AppUtil.showLoadingDialog(this)
        Toast.makeText(this, getString(R.string.response_please_wait), Toast.LENGTH_LONG).show()
    }
    // Clears the application-wide corrupted-data flag, then recreates the screen by finishing and
    // starting the activity with its own launch intent. Extras such as "medicine_alarm" are
    // therefore replayed by the next onCreate.
    override fun onSyncRestart() {
        AppUtil.closeLoadingDialog(this)
        (application as IVFApplication).dataCorrupted = false
        finish()
        startActivity(intent)
    }
    // Ends the session after a sync. It clears the corrupted flag, has PreferenceHelper log the
    // user out, closes the dialog opened by onSyncStart and finishes the activity.
    override fun onSyncFinish() {
        (application as IVFApplication).dataCorrupted = false
        PreferenceHelper.logoutUser(applicationContext)
        AppUtil.closeLoadingDialog(this)
        finish()
    }
    override fun onComingMedicineDelete() {
        // Only acts when the current pager page is itself a MedicationFragment. The `return`
        // inside `apply` exits the whole method after the list refresh; otherwise nothing happens.
        val fragment = pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem) as? MedicationFragment
        fragment?.apply {
            switchMode("list")
            updateViewBasedOnMedicineList()
            return
        }

    }
    // Adding and editing a medicine end the same way, so this delegates to onMedicineProcessClosed
    // unchanged.
    override fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String) {
        onMedicineProcessClosed(isEditFromMedDetail,prescriptionId)
    }
    override fun onShowMedicineHistoryLog() {
        startFragment(MedicationHistoryFragment.newInstance())
    }
    override fun onLockedMedHistoryClick() {
        redirectToPaywall()
    }
    // Page 1 is cast without a check, so this throws if that page is not a MainMedicationFragment.
    // Inner tab 0 is rebuilt and scrolled to today, and inner tab 1 is repopulated. Either inner
    // page is skipped when it has another type.
    fun repopulateMedicine(){
        val mainFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        val medicationFragment = mainFragment.getInsideFragment(0)
        val myMedFragment = mainFragment.getInsideFragment(1)
        if(medicationFragment is MedicationFragment){
            medicationFragment.populateData()
            medicationFragment.populateCustomCalendar()
            medicationFragment.customCalendarUtil?.scrollToParticularDate(IVFDateUtils.getTodaysDate())
            medicationFragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
        }

        if(myMedFragment is MyMedFragment){
            myMedFragment.repopulateData()
        }
    }
    fun repopulateMyTreatment(){
        // Uses safe casts throughout, so it silently does nothing unless page 2 is a
        // ProfileNavFragment whose inner tab 0 is a ProfileMyJourneyFragment.
        val profileNavFragment = pagerAdapter.getItem(2) as? ProfileNavFragment
        val myTreatmentFragment = profileNavFragment?.getInsideFragment(0)

        if(myTreatmentFragment is ProfileMyJourneyFragment){
            myTreatmentFragment.reloadData()
        }

    }
    // Final step of the add/edit medicine flow. It clears every overlay screen, then either
    // reopens the medicine's detail page or shows the medications tab. It refreshes the calendar
    // to today and then either prompts about notifications or asks for an in-app review.
    override fun onMedicineProcessClosed(isEditFromMedDetail: Boolean, prescriptionId: String) {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry pushed by
        // startFragment. The detail page opened below therefore sits alone on the stack.
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        // When editing started from the detail page, the user is returned to a fresh
        // MyMedDetailsFragment for the same prescription. Otherwise the pager moves to page 1 and
        // gets that page's status bar colour.
        if (isEditFromMedDetail) {
            startFragment(MyMedDetailsFragment.newInstance(prescriptionId))
        } else {
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
            changeStatusBarColor(1)

            mixpanel.track(resources.getString(R.string.meds_view_after_adding_medicine))
        }

        // Page 1 is cast without a check, as in repopulateMedicine. The calendar is rebuilt and
        // scrolled to today whether or not the detail page was reopened above.
        val mainFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        val fragment = mainFragment.getInsideFragment(0)
        if (fragment is MedicationFragment) {
            fragment.populateData()
            fragment.populateCustomCalendar()
            fragment.customCalendarUtil?.apply {
                scrollToParticularDate(IVFDateUtils.getTodaysDate())
            }
            fragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
        }

        if (isEditFromMedDetail) {
            // Only for edits from the detail page. If the notification toggle screen has not been
            // disabled, it is shown and marked as shown. Otherwise, when the app's notification
            // channel is off, a popup offers to open the system settings.
            if (!PreferenceHelper.notificationToggleDisabled(this)) {
                startFragment(NotificationFragment())
                PreferenceHelper.setNotificationToggleShown(this, true)
            }
            else if (!AppUtil.notificationEnabled(this, "com.mellatro.ivf.CHANNEL_ID")) {
                // The positional flags of this CustomPopupFragment.newInstance overload decide the
                // popup's buttons and behaviour. The only customised action is the positive
                // button, which tracks the click before calling the base handler.
                CustomPopupFragment.newInstance(
                    true,
                    getString(R.string.notifOff_title),
                    getString(R.string.notifOff_body),
                    "",
                    getString(R.string.notifOff_btn),
                    "",
                    false,
                    true,
                    object : CustomPopupFragment.CustomPopupAdapter() {
                        override fun onPositiveButtonClicked() {
                            mixpanel.track(getString(R.string.meds_your_reminders_are_off_go_to_settings_click))
                            super.onPositiveButtonClicked()
                            // Opens the system notification settings for this app. The package is
                            // supplied both as the older "app_package"/"app_uid" extras and as the
                            // android.provider.extra.APP_PACKAGE extra, so either form the
                            // settings screen reads is present.
                            val intent = Intent()
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
                            intent.putExtra("app_package", packageName)
                            intent.putExtra("app_uid", applicationInfo.uid)
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            startActivity(intent)
                        }
                    }).show(
                    supportFragmentManager,
                    "EnableNotificationPopup"
                )
            }
        } else {
            // Reached only for new medicines, not edits from the detail page. AppUtil handles the
            // review request, given this activity and the number 1000.
            AppUtil.inAppReview(this, 1000)
        }
    }
    private fun postMedicineAdditionOrClosure() {
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        val mainFragment = pagerAdapter.getItem(1) as MedicationFragment
        Log.i("onMedicineAddedCompleted :: listener call back")
        if (mainFragment is MedicationFragment) {
            Log.i("onMedicineAddedCompleted :: inside medication fragment")
            mainFragment.populateData()
        }

        changeStatusBarColor(1)
    }
    override fun onNextMedPhasePressedFromAddMedication(
        prescriptionId: String,
        medicationFrequency: String,
        isEdit: Boolean,
        isEditFromMedDetail: Boolean
    ) {
        // Exact, case-sensitive match. Only "Daily" goes to the daily schedule screen; any other
        // value, including an empty one, opens the one-time medication editor. Both receive the
        // same three arguments.
        if (medicationFrequency == "Daily") {
            startFragment(AddMedicationFragment.newInstance(prescriptionId, isEdit, isEditFromMedDetail))
        } else {
            startFragment(
                EditOneTimeMedicationFragment.newInstance(prescriptionId, isEdit, isEditFromMedDetail)
            )
        }
    }
    // Pops only the top overlay screen, then recolours the status bar for the pager page that is
    // still current.
    override fun onCloseSettingsFragment() {
        supportFragmentManager.popBackStack()
        changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
    }
    // Clears the whole overlay back stack, returning to whichever pager page is current.
    override fun onCycleTypeRemoveFragmentInteraction() {
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }
    // Same full back stack clear as above; the pager page is left unchanged.
    override fun onNewUserMedicineAdded() {
        Log.i("OnActivity Method Called")
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    
        // Forwards the edit request to the frequency screen. isDoseAdded passes through, so that
        // screen knows whether a dose was already chosen.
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
    
        // Settings action to step the treatment back. It always switches to page 0 and clears the
        // overlays. If page 0 is the node fragment, it picks between a dialog, the previous
        // checkpoint, and turning a first-visit journey into an "OTHER" one.
        override fun onGoToPreviousState() {
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
            AppUtil.changeStatusBarColor(this, true, R.color.color_white)
            Log.i("Go To onGoToPreviousStateFromSettings Called.")
            val fragment = pagerAdapter.getItem(0)
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            AppUtil.changeStatusBarColor(this, true, R.color.color_white)
    
            if (fragment is JsonNodeEntryPointFragment) {
                // A discontinued treatment cannot step back; the user sees the oops dialog and no
                // state changes.
                if (PreferenceHelper.isUserInDiscontinueState(this)) {
                    showUnableToGoBackToPreviousStateDialog(
                        getString(R.string.oops),
                        getString(R.string.settings_goBack_sorry_popuptxt)
                    )
                } else if (fragment.isProtocolSelected(this) && !fragment.isNodeAtBeginning()) {
                    // With a protocol chosen and the node flow past its start, the fragment
                    // reloads its previous checkpoint.
                    fragment.loadPreviousCheckPoint()
                } else {
                    Log.i("Node at beginning :: Meets condition :: JsonNodeEntryPointFragment")
                    // At the beginning of the flow, the current journey is read from Realm by the
                    // id stored in preferences.
                    val realm = Realm.getDefaultInstance()
                    val journey = realm.where(UserJourneyModel::class.java)
                        .equalTo("id", PreferenceHelper.getCurrentJourneyId(this))
                        .findFirst()
                    // If no journey row exists, the nullable equals returns false, so the user
                    // gets the error dialog. Only a protocol type equal to the first-visit name,
                    // ignoring case, takes the first branch.
                    if (journey?.protocolType.equals(PROTOCOL_TYPE.FIRST_VISIT.nameProtocol, ignoreCase = true)
                    ) {
                        // The journey is managed by this realm, so both fields are written inside
                        // a transaction before the node fragment loads the how-it-works screen.
                        // The realm is closed only after the dialog or reload.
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
                    realm.close()
                }
            }
        }
    
        // Answers the same question as onGoToPreviousState without acting on it, but it still
        // moves the pager to page 0 as a side effect. It returns false when page 0 is not the node
        // fragment or the user is in the discontinued state. It returns true when a protocol is
        // selected and the flow is past its start. Otherwise it returns whether the stored journey
        // has the first-visit protocol type.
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
                    realm.close()
                    return journey?.protocolType.equals(
                        PROTOCOL_TYPE.FIRST_VISIT.nameProtocol,
                        ignoreCase = true
                    )
                }
            }
            return false
        }
    
        // Informational popup with only an okay button. Its listener overrides nothing, so
        // dismissing it has no further effect.
        private fun showUnableToGoBackToPreviousStateDialog(errorTitle: String, errorDesc: String) {
            CustomPopupFragment.newInstance(
                errorTitle, errorDesc, null,
                getString(R.string.okay),
                null,
                true,
                object : CustomPopupFragment.CustomPopupAdapter() {}
            ).show(supportFragmentManager, "DisableFirstVisit")
        }
    
        // Each of these settings and navigation taps pushes a new overlay screen with replace and
        // a back stack entry through startFragment.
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
    
        // Shows a loading dialog and selects the forum page through BottomNavAnimationUtils. Only
        // when page 2 is the forum fragment does it, after 800 ms, close the dialog and open the
        // notification list with post id 0, not-from-push and an empty type.
        override fun onNotificationButtonTap() {
            AppUtil.showLoadingDialog(this)
            val frag = pagerAdapter.getItem(2)
            BottomNavAnimationUtils(this).navSelectorFunctionality(frag)
    
            if (frag is ForumMainFragment) {
                Handler(Looper.getMainLooper()).postDelayed({
                    runOnUiThread {
                        AppUtil.closeLoadingDialog(this)
                        forumListeners.showNotificationList(0, false, "")
                    }
                }, 800)
    
            }
    
        }
    
        // The IVF journey feature goes straight to the PlusNew paywall. Every other feature name
        // first opens its description screen.
        override fun onDiscomfortStartMyFreeTrialButtonClick(featureName: String) {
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
    
        // The two learn-more entry points differ only in paywall variant: PlusSwipe here,
        // PlusShort below.
        override fun onLearnMoreClickFromWhatToExpect() {
            redirectToPayWallBasedOnType(PaywallType.PlusSwipe)
        }
    
        override fun onLearnMoreClickFromKeepInMind() {
            redirectToPayWallBasedOnType(PaywallType.PlusShort)
        }
    
    
        // Confirmation popup for discontinuing treatment. The string "null" is passed literally
        // for two text arguments, and the boolean flags follow the order of this newInstance
        // overload.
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
                    // On confirmation, the discontinued flag is stored first.
                    // isUserInDiscontinueState then blocks later step-back requests. The overlays
                    // are cleared, the status bar turns white, and the node flow restarts from its
                    // first node.
                    override fun onPositiveButtonClicked() {
                        mixpanel.track(resources.getString(R.string.setting_yes_discontinue_treatment_click))
                        PreferenceHelper.setIsUserInDiscontinueState(this@MainActivity, true)
                        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        val fragment = pagerAdapter.getItem(0)
    
                        AppUtil.changeStatusBarColor(this@MainActivity, true, R.color.color_white)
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
    
    
        // Creates the Realm row for a new journey, or reactivates an existing one with the same
        // primary key. Both paths set the protocol type, stage "1" and the active state. The
        // origin and startDate arguments are not read.
        private fun storeUserJourneyInDatabase(
            origin: String,
            protocolType: String,
            primaryKey: String,
            startDate: Date
        ) {
            var journey: UserJourneyModel? = null
            val realm1 = Realm.getDefaultInstance()
            // The transaction opened here is committed on both paths: directly in the try block,
            // or by increaseResetCounter in the catch block.
            realm1.beginTransaction()
            PreferenceHelper.defaultPrefs(this)
            try {
                // createObject with an explicit primary key throws
                // RealmPrimaryKeyConstraintException when a journey with that id already exists.
                // That exception sends control to the reactivation branch.
                journey = realm1.createObject(UserJourneyModel::class.java, primaryKey)
                journey!!.jsonDesignVersion = ""
                // Both dates are taken from the current time converted to the
                // "yyyy-MM-dd'T'HH:mm:ssZ" pattern, so a new journey's start and creation dates
                // are identical.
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
                // Must run last: it adds one to the reset counter of every NewUserJourney linked
                // to this journey, then commits the transaction begun above and closes realm1.
                increaseResetCounter(realm1, primaryKey)
            }
    
            Log.i("Check user journey $journey")
        }
    
        // Stores the journey start date and journey id under the patient keys in the default
        // preferences. Later medicine and journey lookups read the journey id from there.
        private fun setStartDateOfNewJourney(pId: String, date: String) {
            PreferenceHelper.set(PreferenceHelper.defaultPrefs(this), PreferenceHelper.KEY_IVF_START_DATE, date)
            PreferenceHelper.set(
                PreferenceHelper.defaultPrefs(this),
                PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
                pId
            )
        }
    
        // Precondition: the caller has an open write transaction on `realm`. Every NewUserJourney
        // whose currentJourney equals primaryKey gets resetCounter + 1; with no matches, nothing
        // changes. This method commits and closes `realm`, so the caller must not use it
        // afterwards. Example: two linked rows with counters 0 and 2 end at 1 and 3.
        private fun increaseResetCounter(realm: Realm, primaryKey: String) {
            val newUserJourneyList = realm.where(NewUserJourney::class.java)
                .equalTo("currentJourney", primaryKey)
                .findAll()
            for (newUserJourney in newUserJourneyList) {
                newUserJourney.resetCounter = newUserJourney.resetCounter.plus(1)
            }
            realm.copyToRealmOrUpdate(newUserJourneyList)
    
            // The commit ends the transaction opened by storeUserJourneyInDatabase, not one begun
            // here.
            realm.commitTransaction()
            realm.close()
        }
    // Cancelling resets the node state before showing the first-visit screen again. Nothing
    // happens when page 0 is not the node fragment.
    override fun onCancelled() {
        val item = pagerAdapter.getItem(0)
        if (item is JsonNodeEntryPointFragment) {
            item.resetNode()
            item.loadFirstVisitFragment()
        }
    }
    // Loads the first-visit screen inside the node fragment; the journey id argument is not used.
    override fun onHowItWorks(firstVisitJourneyId: String) {
        val item = pagerAdapter.getItem(0)
        if (item is JsonNodeEntryPointFragment) {
            item.loadFirstVisitFragment()
        }
    }
    // Opens the cycle type picker in first-visit mode, passing the journey id so the choice can be
    // tied to it.
    override fun onFirstVisitFragment(firstVisitJourneyId: String) {
        startFragment(CycleTypeFragment.newFirstVisitInstance(ACTION.FIRSTVISIT.type, false, firstVisitJourneyId))
    }
    // Only confirms completion with a long snackbar anchored to the pager; the answers and
    // questionnaire id are not stored here.
    override fun onComplete(
        answers: kotlin.collections.HashMap<String, QuestionChoice>,
        questionnaireId: String
    ) {
        Snackbar.make(
            viewpager, this.getResources().getString(R.string.thanks_for_using_this_app),
            Snackbar.LENGTH_LONG
        ).show()
    }
    // Applies a chosen protocol. It resets the journey keys in preferences and then writes the new
    // values. It persists the journey for patients, restarts the node flow, refreshes medicines,
    // records analytics and starts a sync. onGoBackToBeginningOfCurrentCycle also reuses it with
    // the stored protocol and the RESET origin.
    override fun onCycleTypeFragmentInteraction(
        protocolType: String,
        journeyID: String,
        origin: String,
        protocolName: String
    ) {
        // Reassignable copy of the parameter, so an empty id can be replaced by a generated one
        // below.
        var journeyID = journeyID
        changeStatusBarColor(viewpager.currentItem)
        PreferenceHelper.setFertilityStartDate(this, DateUtil.getCurrentTimeAndDate())

        // All overlay screens, including the cycle type picker that called this, are removed
        // before the journey is reset.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        Log.i("Origin is $origin")
        // The user type is read from the stored user before the keys are cleared. The keys are
        // first blanked (protocol selected false, counts 0, empty strings), then the new selection
        // is written. A reader sees either the old or the new journey, never a mix of the two.
        PreferenceHelper.defaultPrefs(this)
            .also { preferences ->
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_SELECTED, false)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PREGNANT, false)
                val userType = PreferenceHelper.getUser(this).userType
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

                // The page switch is posted to the pager's message queue, so it runs after the
                // current layout pass instead of inside it.
                if (viewpager.currentItem != 0) {
                    viewpager.post {
                        viewpager.currentItem = 0
                    }
                }

                // Marks a protocol as chosen and unlocked, then stores its type, the origin as the
                // journey action and stage "1", matching the Realm row written below.
                PreferenceHelper.set(
                    preferences, PreferenceHelper.KEY_PROTOCOL_SELECTED, true
                )
                PreferenceHelper.set(
                    preferences, PreferenceHelper.IS_PROTOCOL_SELECTION_LOCKED, false
                )
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_PROTOCOL_TYPE, protocolType)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_ACTION_JOURNEY, origin)
                PreferenceHelper.set(preferences, PreferenceHelper.KEY_STAGE, "1")
                // An empty incoming id makes a new random UUID. A non-empty id is reused, which
                // for patients means an existing row is reactivated and its reset counter
                // increased.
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

                // Only patients get a Realm journey row. Other user types receive only the
                // preference updates.
                if (userType.equals(USER_TYPE.PATIENT.userType)) {
                    storeUserJourneyInDatabase(origin, protocolType, journeyID, nowDate)
                }

                // resetNode must precede startNodeFromBeginning so the node flow restarts from a
                // cleared state for the new protocol.
                if (fragment is JsonNodeEntryPointFragment) {
                    Log.i("Fragment is json node entry point")
                    fragment.resetNode()
                    fragment.startNodeFromBeginning()
                } else {
                    Log.i("Fragment is not json node")
                }

                // Page 1 is cast without a check inside repopulateMedicine, so this step expects
                // the medication page to exist.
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

                // ViewModelProvider returns the existing UserJourneyViewModel for this activity if
                // one was already created, so the factory only matters on first use. Each call
                // still adds a new observer on the treatment cycle stats.
                val userJourneyFactory = UserJourneyViewModel.ViewModelFactory(this);
                val userJourneyViewModel =
                    ViewModelProvider(
                        this,
                        userJourneyFactory
                    ).get(UserJourneyViewModel::class.java)
                userJourneyViewModel.getTreatmentCycleStat().observe(this) { stats ->
                    mixpanel.people.set(
                        this@MainActivity.getResources().getString(R.string.number_of_treatment_cycles),
                        stats.treatmentCycleNumber.toString()
                    )
                }
                // Replaces any sync already queued under the shared unique name, so the new
                // journey is uploaded.
                startSynchronization()
            }
    }
    // Order matters: the layout must be inflated before tabIntegration finds the pager, and
    // pagerAdapter must exist before any code that looks up pages. Notification extras are handled
    // last, after short delays.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates the pager, navigation views and fragment containers that findViewById and the
        // synthetic `viewpager` reference below.
        setContentView(R.layout.activity_main)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)

        val application = this.applicationContext as IVFApplication
        // Registers a lifecycle callback with the application on every creation of this activity,
        // including each restart through finish and startActivity.
        application.registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks(mixpanel))

        // Starts observing the agreement request; if the server returns agreements, the terms
        // screen replaces the content.
        agreementPolicy()
        // Creates pagerAdapter and all navigation listeners. Everything after this line may use
        // pagerAdapter.
        tabIntegration()

        startSynchronization()
        checkToLogoutForcefully()
        checkSubscriptionStatus();
        updateFCMIDInServer();

        // The medicine view model is built with a factory around the medicine repository on the
        // default Realm. On recreation ViewModelProvider hands back the existing view model and
        // ignores this factory.
        val medicineRepository = MedicineRepository.getInstance(Realm.getDefaultInstance(), this)
        val medicineViewModelFactory =
            MedicineViewModel.MedicineViewModelFactory(medicineRepository)
        medicineViewModel =
            ViewModelProvider(this, medicineViewModelFactory).get(MedicineViewModel::class.java)

        // The personal board repository is assigned on every creation, replacing any set on the
        // activity-scoped view model earlier.
        personalBoardViewModel.personalBoardRepository = PersonalBoardRepository(
            Realm.getDefaultInstance(),
            this,
            IvfRemoteDataService().apiService
        )

        setMixPanelProperties();
        // A 3 s delay for the first-run tutorial or the community feature tour.
        tutorialControl(false, 3)
        checkForFutureDate()

        // Both flags come from the launching intent and default to false when the extra is absent.
        val isFromNotif = intent.getBooleanExtra("medicine_alarm", false)
        val isFromForumNotif = intent.getBooleanExtra("notification_alarm", false)

        forumViewModel.notificationOpened = false


        if (isFromNotif) {
            mixpanel.track(this.getResources().getString(R.string.notif_click))
            // After 300 ms, a medicine alarm launch shows the medications page with its status bar
            // colour.
            Handler(Looper.getMainLooper()).postDelayed({
                this@MainActivity.runOnUiThread {
                    viewpager.setCurrentItem(1)
                    changeStatusBarColor(1)
                }
            }, 300)
        }

        if (isFromForumNotif) {
            val postId = intent.getStringExtra("postId")
            val notificationType = intent.getStringExtra("notificationType")
            Log.i("Check is from forum notification Main activity:: $isFromForumNotif $postId $notificationType from splash activity")

            // After 500 ms, a forum push launch opens the matching forum screen. The extras may be
            // null, and only the known types do more than select the forum page.
            Handler(Looper.getMainLooper()).postDelayed({
                this@MainActivity.runOnUiThread {
                    handleNotificationTap(notificationType, postId)
                }
            }, 500)
        }
    }


    // Switches to the forum tab (pager index 2) and opens the target of a tapped notification
    private fun handleNotificationTap(action: String?, redirectTo: String?) {
        val forumFragment = pagerAdapter.getItem(2)
        BottomNavAnimationUtils(this).navSelectorFunctionality(forumFragment)
        // An unknown or null action only selects the forum page. Each post branch parses
        // redirectTo as an Int, so a null or non-numeric value throws.
        when (action) {
            "NEW_POST" -> {
                // A new post opens without a push analytics event. Likes and comments each track
                // their own result type, and a comment opens the post scrolled to its comments.
                goToPostDetail(Integer.parseInt(redirectTo!!), false)
            }
            "POST_LIKE" -> {
                goToPostDetail(Integer.parseInt(redirectTo!!), false)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Like")
                )
            }
            "POST_COMMENT" -> {
                goToPostDetail(Integer.parseInt(redirectTo!!), true)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Comment")
                )
            }
            "MESSAGE" -> {
                forumListeners.mixpanel(R.string.community_notif_center_message_click)
                forumListeners.mixpanel(
                    R.string.community_push_notification_click,
                    arrayOf(R.string.med_result_type), arrayOf<Any>("Message")
                )
                // The message branch records both analytics events, then opens the inbox only when
                // page 2 is the forum fragment.
                if (forumFragment is ForumMainFragment) {
                    goToInboxDetail(redirectTo!!)
                }
            }
        }
    }

    
    private fun goToNotificationList(
        postId: Int = 0,
        isFromForumNotification: Boolean = false,
        notificationType: String? = ""
    ) {
        run {
            val forumFragment = pagerAdapter.getItem(2)
            BottomNavAnimationUtils(this@MainActivity).navSelectorFunctionality(forumFragment)
            if (forumFragment is ForumMainFragment) {
                forumListeners.showNotificationList(
                    postId,
                    isFromForumNotification,
                    notificationType!!
                )
            }
        }

    }
    // Runs once per onCreate. It raises the stored session count, then shows exactly one
    // subscription message chosen in this order: refunded, payment problem, recovered,
    // second-session paywall, or a follower whose parent is unsubscribed.
    private fun checkSubscriptionStatus() {
        // Example: a stored count of 1 becomes 2, which is the only value that can trigger the
        // delayed paywall below.
        var appSessionCount = PreferenceHelper.getAppSessionCount(this)
        appSessionCount += 1
        PreferenceHelper.setAppSessionCount(this, appSessionCount)
        // An unsubscribed (refunded) user gets a long toast, and the method stops before any other
        // check.
        if (PreferenceHelper.subscriptionType(this) ==
            SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
        ) {
            val toast =
                Toast.makeText(this, getString(R.string.response_purchase_refunded), Toast.LENGTH_LONG)
            toast.show()
            return
        }
        // Grace period and on-hold purchases both show the blocking payment dialog.
        if (PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.IN_GRACE_PERIOD.status ||
            PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.ON_HOLD.status
        ) {
            updatePaymentDialog()
        } else if (PreferenceHelper.getPurchaseStatus(this) == PURCHASE_STATUS.RECOVERED.status) {
            Snackbar.make(
                findViewById(android.R.id.content),
                getString(R.string.response_subscription_resummed),
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            // Only on the session where the count equals exactly 2 and the user has no
            // subscription, the paywall opens after 2 s. Later sessions skip this branch.
            if (PreferenceHelper.getAppSessionCount(this) == 2 && PreferenceHelper.subscriptionType(
                    this) ==
                SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
            ) {
                Handler(Looper.getMainLooper()).postDelayed({ redirectToPaywall() }, 2000)
            } else if (PreferenceHelper.getUser(this).userType == USER_TYPE.FOLLOWER.userType) {
                // For followers, the first User row in Realm is read. The dialog appears only when
                // that user has a parent whose subscription type is the unsubscribed value.
                val realm = Realm.getDefaultInstance()
                val userDetails = realm.where(User::class.java).findFirst()
                if (userDetails != null && userDetails.parent != null && userDetails.parent!!
                        .subscriptionType != null && userDetails.parent!!.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType
                ) {
                    val title = getString(R.string.oops)
                    val content = getString(R.string.response_not_purchased)
                    val yes = getString(R.string.okay)
                    val no = getString(R.string.logout)
                    val dialogFragment = CustomPopupFragmentV2.newInstance(
                        custom_title = title, content = content,
                        yes = yes, no = no,
                        enableClose = false, customPopupListener = object :
                            CustomPopupFragmentV2.CustomPopupAdapterV2() {
                            // Okay and cancel both close every activity in the task; only the
                            // logout button signs the user out.
                            override fun onPositiveButtonClicked() {
                                finishAffinity()
                            }

                            override fun onNegativeButtonClicked() {
                                logoutUser()
                            }

                            override fun onCancel() {
                                finishAffinity()
                            }
                        })
                    dialogFragment.show(supportFragmentManager, "FollowerPurchaseCancelledDialog")
                }
                realm.close()
            }
        }
    }
    // Moves the current journey's timestamp to the user's fertility start date. This applies only
    // when that date is set, is not in the future, and falls after account creation, and only when
    // no journey already carries that timestamp.
    override fun checkForFutureDate() {
        val user = PreferenceHelper.getUser(this)
        val date: String? = user.fertilityStartDate
        // created is dereferenced with !!, so a stored user without a creation date throws here.
        val created: String = user.created!!
        // Only a past fertility start date that lies after account creation moves the journey
        if (!date.isNullOrEmpty() && !DateUtil.checkIfFutureDate(date, true) &&
            DateUtil.compareBetweenStringDates(created, date)
        ) {
            // Patients read the journey id from the patient key and everyone else from the
            // follower key; both default to an empty string.
            val prefs = PreferenceHelper.defaultPrefs(this)
            val usertype = prefs[PreferenceHelper.KEY_USER_TYPE, ""]
            val journeyId: String? = if (usertype.equals(USER_TYPE.PATIENT.userType))
                prefs[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, ""]
            else
                prefs[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER, ""]
            // A new UserJourneyViewModel is constructed directly here, not obtained from
            // ViewModelProvider.
            val model = UserJourneyViewModel(this@MainActivity)
            val profile = model.getNewUserJourneyByTimeStamp(DateUtil.convertDateToLocalTime(date))

            // A non-null profile means a journey already has the fertility date as its timestamp,
            // so nothing is changed.
            if (profile == null) {
                // The journey id is dereferenced with !!. Every successful emission reapplies the
                // update, since the observer stays registered for this activity's lifetime.
                model.getCurrentUserJourneyList(journeyId!!).observe(this, { event: JourneyEvent ->
                    Log.i(
                        "FutureReminder",
                        "ReminderCheck: FertilityDate-> " + DateUtil.convertDateToLocalTime(date) + "  2nd -> " + DateUtil.compareBetweenStringDates(
                            created,
                            date
                        )
                    )
                    if (event.isSuccess) {
                        val nodesList: List<UserJourneyProfile>? = event.traversedNodes
                        if (nodesList != null) {
                            for (model1 in nodesList) {
                                // Only traversed nodes tagged "CurrentContent" that carry a
                                // timestamp are used. For each one, the journey with that
                                // timestamp is rewritten to the fertility date in local time
                                // inside a Realm transaction.
                                if (model1.tag == "CurrentContent" && model1.timeStamp != null) {
                                    val userjourney =
                                        model.getNewUserJourneyByTimeStamp(model1.timeStamp)
                                    val db = Realm.getDefaultInstance()
                                    db.executeTransaction { realm: Realm ->
                                        if (userjourney != null) {
                                            userjourney.timeStamp = DateUtil.convertDateToLocalTime(date)
                                        }
                                    }
                                    db.close()
                                }
                            }
                        }
                    }
                })
            }
        }
    }


    // Board screens are added on top of the current one rather than replacing it, so the screen
    // below keeps its view.
    override fun onCreatePersonalBoard(boardType: BoardTypes) {
        val newFragment = CreatePersonalBoardFragment.newInstance(boardType)
        startFragment(newFragment, true)
    }
    override fun onDeletePersonalBoard() {
        TODO("Not yet implemented")
    }
    // A null board id does nothing; otherwise the create screen opens in edit mode with a replace
    // transaction.
    override fun onEditPersonalBoard(boardId : String ?) {
        boardId?.let {
            val newFragment = CreatePersonalBoardFragment.newInstance(BoardScreen.EDIT, boardId)
            startFragment(newFragment)
        }
    }
    override fun onSharePersonalBoard(boardId: String) {
        TODO("Not yet implemented")
    }
    override fun onDownloadPersonalBoard(boardId: String) {
        TODO("Not yet implemented")
    }
    override fun onCreatePersonalBoard() {
        val newFragment = CreatePersonalBoardFragment()
        startFragment(newFragment, true)
    }
    // Shows the full tutorial when it has not been seen or when forced; otherwise shows the
    // community feature tour once, if not yet seen. delay is in seconds: 3 becomes 3000 ms.
    private fun tutorialControl(forcedTour: Boolean, delay: Long) {
        val tutorial = TutorialInitializerV2(this)
        try {
            // The community and more tabs and the centre button are disabled before scheduling.
            // The posted runnable re-enables only the two tabs after the tutorial starts.
            if (!PreferenceHelper.isTutorialShown(this) || forcedTour) {
                findViewById<CustomTextview>(R.id.navCommunity).isEnabled = false
                findViewById<CustomTextview>(R.id.navMore).isEnabled = false
                findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = false
                Handler(Looper.getMainLooper()).postDelayed({
                        runOnUiThread {
                            tutorial.initialize()

                            findViewById<CustomTextview>(R.id.navCommunity).isEnabled = true
                            findViewById<CustomTextview>(R.id.navMore).isEnabled = true
                        }
                    }, (delay * 1000)
                )
            } else if (!PreferenceHelper.isTutorialNewFeatureCommunityShown(this)) {
                // When the full tutorial was already shown, only the community feature tour is
                // offered, with the same delay.
                Handler(Looper.getMainLooper()).postDelayed({
                        runOnUiThread {
                            val tutorialNewFeature = TutorialNewFeature(this)
                            tutorialNewFeature.initialize()
                        }
                    }, (delay * 1000)
                )
            }
        }catch (e: IllegalStateException){
            e.printStackTrace()
        }
    }
    // Returns to the home page first when another page is current, then forces the tutorial after
    // 1 s.
    override fun onTapTakeATour() {
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(0))
        }
        tutorialControl(true, 1)
    }
    // Sets Mixpanel people properties for the frozen embryo count, days since account creation and
    // treatment cycle count.
    private fun setMixPanelProperties() {
        val context = this as Context
        // The frozen embryo count defaults to 0 when the key was never written.
        val numberOfFrozenEggs = PreferenceHelper.defaultPrefs(context).get(PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, 0)
        mixpanel.people.set(resources.getString(R.string.number_of_frozen_eggs), "" + numberOfFrozenEggs)
        val user = PreferenceHelper.getUser(context)
        val startDay = user.created
        // created must match "yyyy-MM-dd'T'HH:mm:ss"; the days property is AppUtil.getPassedDays
        // of that date plus one.
        val dt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startDay)
        var days: Long = AppUtil.getPassedDays(dt) + 1
        mixpanel.people.set(resources.getString(R.string.total_number_of_days), days)
        val factory = UserJourneyViewModel.ViewModelFactory(context)
        val userJourneyViewModel = ViewModelProvider(this, factory)[UserJourneyViewModel::class.java]
        try {
            userJourneyViewModel.getTreatmentCycleStat().observe(this) { result ->
                mixpanel.people.set(resources.getString(R.string.number_of_treatment_cycles),
                        "" + result.treatmentCycleNumber)
            }
        } catch (parseException: ParseException) {
            parseException.printStackTrace()
        }
    }
    // Fetches pending agreements for the stored API key. A loading step shows the dialog, and any
    // other step closes it. A successful, non-empty list replaces the main content with the
    // updated terms screen.
    private fun agreementPolicy() {
        val viewModelFactory = UpdateTermsViewModel.UpdateTermsViewModelFactory(
            UserRepository.getInstance(
                IvfRemoteDataService().apiService
            )
        )
        val updateTermsViewModel =
            ViewModelProvider(this, viewModelFactory)[UpdateTermsViewModel::class.java]
        // Observed for this activity's lifetime, so every new emission from the view model runs
        // this handler again.
        updateTermsViewModel.getAgreement(PreferenceHelper.getAPIKey(this))
            .observe(this) { step ->
                if (step.isLoading) {
                    AppUtil.showLoadingDialog(this)
                } else if (step.isSuccess) {
                    AppUtil.closeLoadingDialog(this)
                    try {
                        val serverResponseDataAgreement = step.serverResponseDataAgreement
                        val dataList = serverResponseDataAgreement!!.agreement!!
                        // An empty list leaves the screen as it is.
                        if (dataList.isNotEmpty()) {
                            Log.i("Agreement List Size :: " + dataList.size)
                            // Inject fragment
                            val fragment = UpdatedTermsFragment.newInstance(dataList)
                            val fm = supportFragmentManager
                            val ft = fm.beginTransaction()
                            // The terms screen replaces R.id.content_layout without a back stack
                            // entry, so back presses do not pop it. Accepting calls
                            // onTermsAccepted, which restarts the activity.
                            ft.replace(R.id.content_layout, fragment)
                            ft.commit()
                        }
                    } catch (e: ClassCastException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtil.closeLoadingDialog(this)
                }
            }
    }
    // Sends the two locally stored tutorial flags to the server with the API key.
    // ViewModelProvider returns the same UpdateTermsViewModel instance that agreementPolicy
    // created, since both use this activity and that class.
    fun updateTutorialFlags() {
        val viewModelFactory = UpdateTermsViewModel.UpdateTermsViewModelFactory(
            UserRepository.getInstance(
                IvfRemoteDataService().apiService
            )
        )
        val updateTutorialViewModel =
            ViewModelProvider(this, viewModelFactory)[UpdateTermsViewModel::class.java]
        updateTutorialViewModel.updateTutorialFlags(
            PreferenceHelper.getAPIKey(this),
            PreferenceHelper.isTutorialShown(this),
            PreferenceHelper.isTutorialNewFeatureCommunityShown(this)
        )
    }
    // Enqueues one SyncWorker run under the unique name "IVF_SYNC".
    private fun startSynchronization() {

        val initialRequest = OneTimeWorkRequestBuilder<SyncWorker>()
            .build()
        // REPLACE cancels any pending or running work with the same name before queueing this one.
        // prepareReport uses the same name, so a sync and a report request replace each other.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "IVF_SYNC",
            ExistingWorkPolicy.REPLACE,
            initialRequest
        )
        // Also asks Mixpanel to show a pending in-app notification, if any.
        mixpanel.people.showNotificationIfAvailable(this)
    }
    /**
     * Sets up the home view pager, its page-change handling and the click and touch
     * listeners of the bottom navigation and add-medicine controls.
     */
    private fun tabIntegration() {
        // Creating the adapter also builds the three page fragments held in HomeViewPager's
        // fields.
        pagerAdapter = HomeViewPager(this)

        findViewById<ViewPager2>(R.id.viewpager)?.adapter = pagerAdapter

        // A limit of 3 covers all three pages, so every page stays created and can be reached
        // through getItem without being recreated.
        findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 3
        changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager)?.currentItem ?: 0)

        // First page callback: recolours the status bar and refreshes the selected page's content
        // for analytics. ViewPager2 calls every registered callback on each selection.
        findViewById<ViewPager2>(R.id.viewpager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                changeStatusBarColor(position)
                reloadMedicineFragmentforMixpanel()
            }
        })

        // Swiping is disabled, so pages change only through the navigation bar and code that sets
        // currentItem.
        findViewById<ViewPager2>(R.id.viewpager)?.isUserInputEnabled = false
        // Second page callback: pages 0 and 1 re-enable the centre button. Page 2 first checks the
        // stored forum ban flag and, in the callback passed to the check, reselects the forum's
        // current inner tab.
        findViewById<ViewPager2>(R.id.viewpager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                Log.i("Page $position")

                when (position) {
                    0 -> {
                        findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = true
                    }

                    1 -> {
                        findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = true
                    }

                    2 -> {
                        forumListeners.checkUserBlockStatus(PreferenceHelper.isUserBannedFromForum(this@MainActivity)) {
                            findViewById<ViewPager2>(R.id.viewPagerForum)?.let {
                                forumListeners.onTabReselected(it.currentItem)
                            }
                        }

                    }
                }
                super.onPageSelected(position)
            }
        })

        // Restores the profile and more red dots from their stored visibility flags.
        val bnaUtils = BottomNavAnimationUtils(this)
        bnaUtils.redDotVisibilityControl(
            PreferenceHelper.getRedDotInProfileNav(this),
            findViewById<ImageView>(R.id.navProfileRedDot)
        )
        val bnaUtils2 = BottomNavAnimationUtils(this)
        bnaUtils2.redDotVisibilityControl(PreferenceHelper.getRedDotInMoreNav(this), findViewById<ImageView>(R.id.navMoreRedDot))

        /** BOTTOM NAVIGATION BAR LISTENERS **/
        findViewById<CustomTextview>(R.id.navHome).setOnClickListener {
            // Each navigation tap tracks analytics, animates the tab, lets BottomNavAnimationUtils
            // select the page, and collapses the medicine history motion layout.
            mixpanel.track(resources.getString(R.string.nav_home_click))
            AppUtil.pushInAnimation(it, this)
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(0))
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
        }

        findViewById<CustomTextview>(R.id.navMeds).setOnClickListener {
            mixpanel.track(resources.getString(R.string.nav_meds_click))
            AppUtil.pushInAnimation(it, this)
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(1))
            // The medicine reload runs in a coroutine that waits until the lifecycle is at least
            // CREATED.
            lifecycleScope.launchWhenCreated {
                reloadMedicineFragmentforMixpanel()
            }
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
        }

        findViewById<CustomTextview>(R.id.navCommunity).setOnClickListener { view ->
            mixpanel.track(resources.getString(R.string.nav_profile_click))
            AppUtil.pushInAnimation2(view, view.context)
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout).transitionToStart()
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(2))
            // Tapping the community tab while already on page 2 reselects the forum's current
            // inner tab.
            if (findViewById<ViewPager2>(R.id.viewpager)?.currentItem == 2) {
                findViewById<ViewPager2>(R.id.viewPagerForum)?.currentItem?.let { forumListeners.onTabReselected(it) }
            }
        }

        findViewById<CustomTextview>(R.id.navMore).setOnClickListener {
            // The more tab clears its red dot before pushing the more menu as an overlay screen.
            PreferenceHelper.showRedDotInMoreNav(this, false)
            BottomNavAnimationUtils(this).redDotVisibilityControl(
                PreferenceHelper.getRedDotInMoreNav(this),
                findViewById<ImageView>(R.id.navMoreRedDot)
            )
            mixpanel.track(resources.getString(R.string.nav_more_click))
            AppUtil.pushInAnimation(it, this)
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout).transitionToStart()
            startFragment(MoreNavFragment())
        }

        /** THIS OPENS DIALOGS WHEN USER TAP ** ADD MEDICINE OR LOG MY PROGRESS BUTTON **/
        findViewById<ConstraintLayout>(R.id.buttonContainer).setOnClickListener { view ->
            when (findViewById<ViewPager2>(R.id.viewpager).currentItem) {
                // The centre button does different things per page: on pages 0 and 1 it toggles
                // the add menu through centerButtonWork; on page 2 it starts a new forum post.
                0 -> {
                    mixpanel.track(resources.getString(R.string.home_plus_button_click))
                    BottomNavAnimationUtils(this).centerButtonWork(
                        pagerAdapter,
                        view,
                        findViewById<ViewPager2>(R.id.viewpager).currentItem
                    )
                }

                1 -> {
                    mixpanel.track(resources.getString(R.string.bottom_nav_meds_plus_click))
                    BottomNavAnimationUtils(this).centerButtonWork(
                        pagerAdapter,
                        view,
                        findViewById<ViewPager2>(R.id.viewpager).currentItem
                    )
                }

                2 -> {
                    AppUtil.pushInAnimation2(view, view.context)
                    forumListeners.mixpanel(R.string.community_new_topic_button_click)
                    forumListeners.onCreatePost()
                }
            }
        }

        /** THIS OPENS DIALOGS WHEN USER TABS OUTSIDE THE BUTTON **/
        findViewById<ImageView>(R.id.maskContainer).setOnTouchListener { _, event ->

            when (event.action) {
                // Lifting a finger anywhere on the mask calls centerButtonWork again, with the
                // centre button as the view.
                MotionEvent.ACTION_UP -> {

                    BottomNavAnimationUtils(this).centerButtonWork(
                        pagerAdapter,
                        findViewById<ConstraintLayout>(R.id.buttonContainer),
                        findViewById<ViewPager2>(R.id.viewpager).currentItem
                    )
                }
            }
            // Returning true consumes every touch on the mask, so nothing behind it receives the
            // events.
            return@setOnTouchListener true
        }

        /** IN MY_MEDICATION_FRAGMENT **/
        findViewById<Group>(R.id.groupAddaMed).setOnClickListener { view ->
            Log.i("Pos " + findViewById<ViewPager2>(R.id.viewpager).currentItem)
            // The same add-a-med button tracks a home event on page 0 and a medications event on
            // any other page, then opens the search screen for a new medicine.
            if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 0) {
                mixpanel.track(resources.getString(R.string.home_add_a_med_click))
            } else {
                mixpanel.track(resources.getString(R.string.med_add_a_med_click))
            }
            AppUtil.pushInAnimation(view, this)
            BottomNavAnimationUtils(this).animateToDefaultState()
            onAddMedicineClicked(false)
        }

        /** IN MY_MEDICATION_DETAIL_FRAGMENT **/
        findViewById<Group>(R.id.groupEditAMed).setOnClickListener { view ->
            mixpanel.track(resources.getString(R.string.med_edit_medicine_button_click))
            AppUtil.pushInAnimation(view, this)
            BottomNavAnimationUtils(this).animateToDefaultState()
            // The edit button reuses the add flow with isEditFromMedDetail true, so
            // onMedicineProcessClosed later returns to the detail page.
            onAddMedicineClicked(true)
        }

        // Makes the navigation bar match the page that is current after setup, normally page 0.
        BottomNavAnimationUtils(this).navSelectorFunctionality(
            pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        )


    }
    // Navigates the forum's NavController to the welcome dialog when the profile red dot is on or
    // the welcome screen was not yet viewed. It then clears that red dot and records the screen as
    // viewed, so the dialog opens once per trigger.
    internal fun showCommunityWelcomeScreenDialog() {
        Log.i("Forum Community ${PreferenceHelper.isCommunityWelcomeScreenViewed(this)}")
        if (PreferenceHelper.getRedDotInProfileNav(this) || !PreferenceHelper.isCommunityWelcomeScreenViewed(
                this)) {
            val action =
                ForumViewPagerFragmentDirections.actionGlobalForumWelcomeScreenDialog()
            val myNavHostFragment = Navigation.findNavController(this, R.id.forumContainer)
            myNavHostFragment.navigate(action)
            PreferenceHelper.showRedDotInProfileNav(this, false)
            BottomNavAnimationUtils(this).redDotVisibilityControl(
                PreferenceHelper.getRedDotInProfileNav(
                    this), this.findViewById(R.id.navProfileRedDot))
            PreferenceHelper.isCommunityWelcomeScreenViewed(this, true)
        }
    }
    // Opens the medicine search through AppUtil.startFragment with a numeric container id and the
    // given edit flag.
    override fun onAddMedicineClicked(isEditFromMedDetail: Boolean) {
        AppUtil.startFragment(SearchAddMedFragmentV2.newInstance(isEditFromMedDetail), supportFragmentManager,
            2131363171, false, false, null)
    }
    // Sets the status bar for a page position. 0 gives white with dark icons, 1 bluish, 2 ice blue
    // with dark icons, and 3 purple; 1 and 3 clear the icon flags. Any other value only adds the
    // system bar background flag.
    private fun changeStatusBarColor(pos: Int) {
        val window = window
        val decorView = window.decorView
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the statusBarColor assignments to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        when (pos) {
            TAB_CONTENT -> {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions get no
                // flags.
                val flags: Int = if (Build.VERSION.SDK_INT >= 23) {
                    decorFlags
                } else {
                    0
                }
                decorView.systemUiVisibility = flags
                window.statusBarColor =
                    ContextCompat.getColor(applicationContext, R.color.color_white)
            }
            TAB_MEDICATION -> {
                window.statusBarColor =
                    ContextCompat.getColor(applicationContext, R.color.colorBluish)
                decorView.systemUiVisibility = 0
            }
            TAB_TODAY -> {
                window.statusBarColor =
                    ContextCompat.getColor(applicationContext, R.color.colorIceBlue)
                val flags: Int = if (Build.VERSION.SDK_INT >= 23) {
                    decorFlags
                } else {
                    0
                }
                decorView.systemUiVisibility = flags
            }
            TAB_FORUM -> {
                window.statusBarColor =
                    ContextCompat.getColor(applicationContext, R.color.color_purple)
                decorView.systemUiVisibility = 0
            }
        }
    }
    // Tracks the sent event and pushes the feedback success screen.
    override fun onFeedBackSentSuccessfully() {
        mixpanel.track(getString(R.string.settings_feedback_sent_result))
        startFragment(FeedbackSuccessFragment.newInstance())
    }
    // The custom medicine name screen is added over the current overlay instead of replacing it.
    override fun onAddCustomMedRowInteraction() {
        startFragment(CustomMedNameFragment(), true)
    }
    // Restarts the activity with its own intent and no animation once the terms are accepted.
    override fun onTermsAccepted() {
        val intent = intent
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        startActivity(intent)
    }
    // Picks the dose editor for a prescription's medication. A medication with no userId is edited
    // with the standard dose screen. A user-created one opens the custom dose screen, with the
    // type and unit taken from the linked objects when a type object exists, or from the flat
    // fields otherwise.
    override fun onPrescriptionEdit(medication: Medication,
                                    prescriptionId: String, dose: Float, isEditFromMedDetail: Boolean) {
        if (medication.userId == null) {
            startFragment(AddMedicineDoseFragment.newInstance(prescriptionId, true,
                false, isEditFromMedDetail))
        } else {
            // medicationUnit is dereferenced with !!, so a typed custom medicine without a unit
            // object throws.
            if (medication.medicationType != null) {
                startFragment(CustomMedDoseFragment.newInstance(medication.id,
                    medication.name,
                    medication.brandName, medication.medicationType!!.id,
                    medication.medicationUnit!!.symbol, dose,
                    medication.medicationUnit!!.id, prescriptionId, isEditFromMedDetail))
            } else {
                // Without a type object, the flat unit string is required (!!) while the type and
                // unit ids are passed as stored.
                startFragment(CustomMedDoseFragment.newInstance(medication.id,
                    medication.name,
                    medication.brandName, medication.medTypeId, medication.unit!!, dose,
                    medication.medUnitId, prescriptionId, isEditFromMedDetail))
            }
        }
    }
    // Starts a new prescription for the chosen medication and then opens the next step. Private
    // medicines and medicines with fixed doses take the default dose and go to the frequency
    // screen. Medicines with editable doses go to the dose screen first. Each path stores the
    // prescription through the view model before the screen opens.
    override fun onSearchMedFragmentInteraction(medication: Medication, isEdit: Boolean,
                                                 isDoseAdded: Boolean, isPrivateMedicine: Boolean,
                                                 isEditFromMedDetail: Boolean) {
        val prescription = Prescription()
        // Each search selection gets a new random UUID, so selecting the same medication twice
        // creates two prescriptions.
        prescription.id= UUID.randomUUID().toString()
        prescription.medication = medication
        // The prescription is tied to the patient journey id in preferences, or to an empty string
        // when none is stored.
        prescription.journeyId = PreferenceHelper.get(PreferenceHelper.defaultPrefs(this),
            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
        prescription.isDirty = true
        if (isPrivateMedicine) {
            prescription.dose = medication.defaultDose
            medicineViewModel!!.createPrescription(prescription)
            startFragment(AddMedicationFrequencyFragment.newInstance(prescription.id, isEdit,
                false, isEditFromMedDetail), true)
        } else {
            if (medication.doseEditable) {
                medicineViewModel!!.createPrescription(prescription)
                startFragment(AddMedicineDoseFragment.newInstance(prescription.id,
                    isEdit, false, isEditFromMedDetail), true)
            } else {
                prescription.dose = medication.defaultDose
                medicineViewModel!!.createPrescription(prescription)
                startFragment(AddMedicationFrequencyFragment.newInstance(prescription.id, isEdit,
                    false, isEditFromMedDetail), true)
            }
        }
        // Haptic feedback on the main container confirms the selection.
        AppUtil.performHapticFeedback(this.findViewById(R.id.main_container), this)
    }
    // Opens the frequency editor for today's dose. Nothing happens when the dose has no
    // prescription id. Every emission of the observed prescription pushes another editor screen,
    // and a null emission throws at !!.
    override fun onTodaysMedicationEdit(todaysMedication: UserMedication, isEditFromMedDetail: Boolean) {
        Log.i("Prescription local id ${todaysMedication.prescription}")
        if (todaysMedication.prescription != null) {
            medicineViewModel!!.getPrescription(todaysMedication.prescription!!)
                .observe(this,
                    {
                        startFragment(AddMedicationFrequencyFragment.newInstance(it!!.id,
                            true, false, isEditFromMedDetail))
                    })
        }
    }
    // Same as the today case, but the detail-page flag is always false.
    override fun onComingMedicationEdit(comingMedication: UserMedication) {
        if (comingMedication.prescription != null) {
            medicineViewModel!!.getPrescription(comingMedication.prescription!!)
                .observe(this,
                    {
                        Log.i("PrescriptionTesting", "PrescriptionID: "+ it!!.id)
                        startFragment(AddMedicationFrequencyFragment.newInstance(it.id,
                            true, false, false))
                    })
        }
    }
    companion object {
        /**
         * Positions matched by changeStatusBarColor. The pager has only positions 0 to 2, so
         * TAB_FORUM is reached only when 3 is passed directly.
         */
        private const val TAB_CONTENT = 0
        private const val TAB_MEDICATION = 1
        private const val TAB_TODAY = 2
        private const val TAB_FORUM = 3

        private fun tabIntegrationClick(
            activity: MainActivity,
            view: View
        ) {
            Log.i(
                "Current page ${
                    activity.findViewById<ViewPager2>(R.id.viewpager).currentItem
                }"
            )
            activity.mixpanel.track(activity.resources.getString(R.string.med_edit_a_med_click))
            val tabPosition = 0
            activity.findViewById<ViewPager2>(R.id.medViewpager).currentItem = tabPosition
            //If userType is follower goto MedicationHistory
            if (PreferenceHelper.getUser(activity).userType == USER_TYPE.FOLLOWER.userType) {
                BottomNavAnimationUtils(activity).animateToDefaultState()
                activity.onShowMedicineHistoryLog()
            } else {
                BottomNavAnimationUtils(activity).centerButtonWork(
                    activity.pagerAdapter, view, activity.findViewById<ViewPager2>(R.id.viewpager).currentItem
                )
            }
        }
    }


    /**
     * Event that loads views dynamically from a Json
     */
    private fun loadViewsFromJson(): JsonNodeEntryPointFragment {

        // The home page is always the JSON node entry fragment with this activity registered as
        // its listener.
        val rootFragment =
            JsonNodeEntryPointFragment.newInstance()
        rootFragment.setListener(this)
        return rootFragment
    }
    private fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val transaction = beginTransaction()
        transaction.func()
        transaction.commit()
    }
    // Pops the top overlay. On page 2 the forum listeners handle the close as well; otherwise a
    // second entry is popped. The status bar is then set for position 2.
    override fun onCloseButtonPressed() {
        supportFragmentManager.popBackStack()
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 2) {
            forumListeners.onCloseButtonPressed()
        }else{
            supportFragmentManager.popBackStack()
        }
        changeStatusBarColor(2)
    }
    // Delegates to the full sign-out path.
    override fun onLogOut() {
        logoutUser()
    }
    // Restores the status bar for the screen that back is about to leave. Settings-type screens
    // fall back to the current page's colour, while some flow screens use fixed colours.
    private fun statusBarColorWorkPre(fromFragment: Fragment?) {
        if (fromFragment is SearchAddMedFragmentV2) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is SettingFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is CustomMedNameFragment) {
            AppUtil.changeStatusBarColor(this, false, R.color.color_purple)
        } else if (fromFragment is AddMedicationFrequencyFragment) {
            // The frequency screen returns to bluish when it is the only entry or none, and to
            // purple when more entries remain under it.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                AppUtil.changeStatusBarColor(this, false, R.color.colorBluish)
            } else {
                AppUtil.changeStatusBarColor(this, false, R.color.color_purple)
            }
        } else if (fromFragment is ForumMainFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is DiscomfortFeatureDescNoSubFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is MoreNavFragment) {
            changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        } else if (fromFragment is ProfileTreatmentMedCycleFragment) {
            AppUtil.changeStatusBarColor(this, false, R.color.color_orange)
        }
    }
    // Routes back presses. Article details restore system bars and pop. Personal board screens set
    // orange and use the default back. Everything else depends on the current pager page.
    override fun onBackPressed() {
        // The current pager page, used for page-specific rules below.
        val fromFragment: Fragment? = pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        // The top overlay in R.id.fragment, where startFragment puts screens; null when no overlay
        // is shown.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment)

        statusBarColorWorkPre(fragment)

        // Article details may hide the system bars, so onBackButton shows them again before
        // popping.
        if (fragment is ArticleDetailFragment) {
            onBackButton()
        }
        else if (fragment is PersonalBoardDetailFragment ||
            fragment is CreatePersonalBoardFragment){
            AppUtil.changeStatusBarColor(this, false, R.color.color_orange)
            super.onBackPressed()
        }
        else {
            when (findViewById<ViewPager2>(R.id.viewpager).currentItem) {
                0 -> {

                    Log.i("Comes in 0")
                    Log.i("fromFragment ${fragment}")

                    // On page 0 nothing happens unless the node fragment is attached.
                    if (fromFragment is JsonNodeEntryPointFragment){

                        if (fromFragment.isAdded){

                            // With a protocol and journey, a pregnant user or a flow at its first
                            // node or checkpoint gets the default back behaviour; otherwise the
                            // flow steps back one node.
                            if (fromFragment.isProtocolSelected() && fromFragment.hasUserJourney()){
                                if (fromFragment.isPregnant() || fromFragment.checkIfNodeHasReachedFirstIndexOrCheckPoint()) {
                                    super.onBackPressed()
                                }else{
                                    Log.i("Back one step")
                                    fromFragment.goBackOneStep()
                                }

                            } else if (!fromFragment.isProtocolSelected()){

                                // Check if its the cycle type
                                val fragCycleType = fromFragment.childFragmentManager.findFragmentByTag(
                                    "Cycle")

                                // Without a protocol, back from the cycle type picker (child tag
                                // "Cycle") returns to the first-visit screen instead of leaving.
                                if (fragCycleType != null && fragCycleType is CycleTypeFragment) {
                                    fromFragment.loadFirstVisitFragment()
                                }
                                else {
                                    Log.i("back Pressed")
                                    super.onBackPressed()
                                }
                            }
                            else {
                                Log.i("back Pressed 2")
                                super.onBackPressed()
                            }
                        }
                    }


                }

                1 -> {
                    Log.i("Comes in 1")
                    Log.i("fromFragment ${fragment}")
                    if (fromFragment is MainMedicationFragment) {
                        // On page 1, overlay screens are popped first. With none left, an inner
                        // list in edit mode returns to list mode, and otherwise the pager goes to
                        // page 0.
                        if ((supportFragmentManager.backStackEntryCount) > 0) {
                            supportFragmentManager.popBackStack()
                        } else {
                            if (fromFragment.getInsideFragment(0) is MedicationFragment) {
                                val medicationFragment =
                                    (fromFragment.getInsideFragment(0) as MedicationFragment)
                                if (medicationFragment.isEdit) {
                                    medicationFragment.switchMode("list")
                                } else {
                                    //Simply Return to the home page
                                    findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                                }
                            }
                        }
                    }
                    else{
                        supportFragmentManager.popBackStack()
                    }

                }

                2 -> {
                    // On page 2 the forum listeners always receive the back press first.
                    forumListeners.onBackPressed()
                    if (fromFragment is JsonNodeEntryPointFragment) {
                        if (fromFragment.isProtocolSelected()) {
                            super.onBackPressed()
                        } else {
                            // Check if its the cycle type
                            val fragCycleType = fromFragment.childFragmentManager.findFragmentByTag(
                                "Cycle")


                            if (fragCycleType != null && fragCycleType is CycleTypeFragment) {
                                fromFragment.loadFirstVisitFragment()
                            }
                        }
                    }
                }

                else -> {
                    super.onBackPressed()
                }
            }
        }
    }
    // Signs out of Google, Facebook (only with a current unexpired token) and Firebase. It then
    // starts a SyncManager run with true, using the same calls as onSyncIVFJourneyFollow with a
    // different flag.
    private fun logoutUser() {
        //this will log out the user
        val gso = GoogleSignInOptions.DEFAULT_SIGN_IN
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
        }
        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedInWithFB = accessToken != null && !accessToken.isExpired

        if (isLoggedInWithFB) {
            LoginManager.getInstance().logOut()
        }
        FirebaseAuth.getInstance().signOut()
        val syncManager = SyncManager()
        syncManager.SyncManager(this@MainActivity)
        syncManager.sync(this, true)

    }
    override fun onTapPersonalInfo() {
        startFragment(PersonalInfoFragment())
    }
    @ExperimentalMaterialApi
    override fun onTapAboutMellatro() {
        startFragment(AboutMellatroFragment())
    }
    // Opens the support request form with the configured ticket form id and custom fields; a null
    // ticket id throws at !!.
    override fun onTapSendUsFeedback() {
        val builder = RequestActivity.builder()
        builder.withTicketForm(AppUtil.zendeskTicketID!!, AppUtil.zenDeskCustdomFields)
            .show(this)
    }
    override fun onTapFollowCodeSettings() {
        val followPrefFragment = FollowCodeSettingsFragment.newInstance()
        startFragment(followPrefFragment)
    }
    override fun onTapLanguage() {
        startFragment(LanguageFragment.newInstance())
    }
    override fun onTapChangeSubscription() {
        startFragment(ChangeSubscriptionFragment())
    }
    // Public entry used by the listener interfaces; always replaces instead of adding.
    override fun startFragment(fragment: Fragment) {
        startFragment(fragment, false)
    }
    // Pushes a screen into R.id.fragment with slide animations and a back stack entry, so each
    // call is undone by one pop. With add false the previous screen is replaced; with add true it
    // stays under the new one.
    private fun startFragment(fragment: Fragment, add: Boolean = false) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            if (add)
                add(R.id.fragment, fragment)
            else
                replace(R.id.fragment, fragment)
            // The null entry name means these entries can only be popped one by one or all
            // together with a null name.
            addToBackStack(null)
            commit()
        }

    }
    // After a follow code is verified, shows the connection screen with the followed user's name,
    // stage and code.
    override fun onFollowUserJourneyVerfied(
        followName: String,
        currentStage: String,
        followCode: String
    ) {
        startFragment(
            FollowJourneyConnectionFragment.newInstance(
                followName,
                currentStage,
                followCode
            )
        )
    }
    override fun onStartOfScanQR() {
        val scanQRFragment = ScanQRFragment.newInstance()
        startFragment(scanQRFragment)
    }
    // Clears the local database, shows the loading dialog and starts a SyncManager run with false
    // to load the followed journey.
    override fun onSyncIVFJourneyFollow(name: String) {
        PreferenceHelper.clearDatabase(this@MainActivity)
        AppUtil.showLoadingDialog(this)
        val syncManager = SyncManager()
        syncManager.SyncManager(this@MainActivity)
        syncManager.sync(this, false)
    }
    // After connecting to a followed journey, returns to page 0, clears all overlays and restarts
    // the node flow. A flow at its beginning shows the first-visit screen; any other reloads the
    // previous checkpoint.
    override fun onJourneyFollowVerifiedConnectionButtonClicked(followCode: String) {

        findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        val firstPagerFragment  = pagerAdapter.getItem(0)
        //we pop the stack as necessary
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        if (firstPagerFragment  is JsonNodeEntryPointFragment){

            if (firstPagerFragment.isNodeAtBeginning()){
                Log.i("Node at beginning :: Meets condition :: JsonNodeEntryPointFragment")
                firstPagerFragment.loadFirstVisitFragment()
            }else{
                firstPagerFragment.loadPreviousCheckPoint()
            }
        }
    }
    // The scanned text goes to the code verification screen; a null result throws at !!.
    override fun scanQRResult(result: BarcodeResult?) {
        PreferenceHelper.getUser(this).name
        val prevCode: String = result!!.text

        val codeVerificationFrag: CodeVerificationFragment =
            CodeVerificationFragment.newInstance(prevCode)
        startFragment(codeVerificationFrag)

    }
    // Pops the top overlay and recolours for whatever screen is now on top, then lets the forum
    // listeners react when page 2 is current.
    override fun onBackButtonPressed() {
        mixpanel.track(resources.getString(R.string.setting_send_feedback_go_back_click))
        supportFragmentManager.popBackStack()
        statusBarColorWorkPre(supportFragmentManager.findFragmentById(R.id.fragment))
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 2) {
            forumListeners.onBackButtonPressed()
        }
    }
    // Locked treatment content opens the PlusNew paywall tagged with the from-treatment feature
    // name.
    override fun onLockedContainerClick() {
        redirectToPayWallBasedOnType(PaywallType.PlusNew, FeatureName.IvfJourneyFromTreatment.featureName)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results are ignored. Null contents mean the scan was cancelled and show a toast.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            Log.i("Comes in intent result")
            if (result.contents == null) {
                Toast.makeText(this, "Result not found You cancelled scanning.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }


    // Read from the application on every access, so all uses share the one instance held there.
    val mixpanel: MixpanelAPI
        get() = (application as IVFApplication).mixpanel
    private fun restartActivity() {
        // Close the current activity and restart it by launching the same activity with updated language
        val intent = intent
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        finish()
        startActivity(intent)
    }
    // The close event is tracked and flushed before super.onDestroy, so it is sent while the
    // activity still exists.
    override fun onDestroy() {
        mixpanel.track("App Closed")
        mixpanel.flush()
        super.onDestroy()
    }
    // The language code is not used here; restarting the activity applies the new language.
    override fun onLanguageSwitch(languageCode: String) {
        restartActivity()

    }
    // Blocking dialog for payment problems. The button opens the Play Store subscription page for
    // the monthly, quarterly or otherwise yearly SKU, and then every activity in the task closes.
    // Dismissing also closes them.
    private fun updatePaymentDialog() {
        val title = getString(R.string.alert)
        val body = getString(R.string.response_paymentError_paymentMethod)
        val body2 = getString(R.string.response_paymentError_updateMethod)
        val okBtn = getString(R.string.response_paymentError_btn)
        CustomPopupFragment.newInstance(
            title,
            body,
            body2,
            okBtn,
            null,
            object : CustomPopupFragment.CustomPopupAdapter() {
                override fun onPositiveButtonClicked() {
                    super.onPositiveButtonClicked()
                    // The SKU follows the stored purchase type: MONTHLY and QUARTERLY map to their
                    // ids, and any other value, including an unknown one, maps to the yearly id.
                    val subscriptionIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/account/" +
                                    "subscriptions?sku=" + (
                                    if (PreferenceHelper.getPurchaseType(this@MainActivity) == PURCHASE_TYPE.MONTHLY.purchaseType)
                                        UserServices.MONTHLY_SUBSCRIPTION_ID
                                    else
                                        if (PreferenceHelper.getPurchaseType(this@MainActivity) == PURCHASE_TYPE.QUARTERLY.purchaseType)
                                            UserServices.QUARTERLY_SUBSCRIPTION_ID
                                        else
                                            UserServices.YEARLY_SUBSCRIPTION_ID) +
                                    "&package=" + "com.mellatro.ivf"
                        )
                    )
                    this@MainActivity.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(subscriptionIntent)
                    finishAffinity()
                }

                override fun onDismiss() {
                    finishAffinity()
                }
            },
            false
        ).show(supportFragmentManager, "SubscriptionDialog")
    }
    // Index of the current pager page, read from the view each time.
    val currentPage: Int
        get() = findViewById<ViewPager2>(R.id.viewpager).currentItem
    // Refreshes the selected page when it is a MedicationFragment, ArticleListFragment or
    // FaqFragment; any other page is left untouched.
    private fun reloadMedicineFragmentforMixpanel() {
        val currentFragment = pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        if (currentFragment is MedicationFragment) {
            currentFragment.populateData()
            currentFragment.updateViewBasedOnMedicineList()
        } else if (currentFragment is ArticleListFragment) {
            currentFragment.notifyDataChanged()
            currentFragment.mixpanelTriggersForArticles()
        } else if (currentFragment is FaqFragment) {
            currentFragment.loadFAQWork()
        }
    }
    // Default paywall: OLD variant with no feature name.
    override fun redirectToPaywall() {
        redirectToPayWallBasedOnType()
    }
    override fun redirectToPayWallFromProfileNav(
        payWallType: PaywallType,
        featureName: String?
    ) {
        redirectToPayWallBasedOnType(payWallType, featureName)
    }
    override fun goToPersonalBoardDetailPage(boardId: String?) {
        val fragment = PersonalBoardDetailFragment.newInstance(boardId!!)
        startFragment(fragment, true)
    }
    // Resets the bottom navigation, then starts OnboardingActivity with the paywall redirect flag
    // and the variant's code. The feature name extra is added only when one is given.
    private fun redirectToPayWallBasedOnType(
        payWallType: PaywallType = PaywallType.OLD,
        featureName: String? = null
    ) {
        BottomNavAnimationUtils(this).animateToDefaultState()
        val payWallIntent = Intent(this, OnboardingActivity::class.java)
        payWallIntent.putExtra("redirectToPaywall", true)
        featureName?.let {
            payWallIntent.putExtra("featureName", featureName)
        }
        payWallIntent.putExtra("payWallType", payWallType.code)
        startActivity(payWallIntent)
    }
    override fun onStartMyFreeTrialClick(featureName: String) {

        when (featureName) {
            // Both IVF journey feature names go to the PlusNew paywall with that name. Other
            // features show their description screen in R.id.container.
            FeatureName.IvfJourney.featureName, FeatureName.IvfJourneyFromTreatment.featureName -> {
                redirectToPayWallBasedOnType(
                    payWallType = PaywallType.PlusNew,
                    featureName = featureName
                )
            }
            else -> {
                val fragment = DiscomfortFeatureDescNoSubFragment.newInstance(featureName)

                AppUtil.startFragment(
                    fragment,
                    supportFragmentManager,
                    R.id.container, false, false, null
                )
            }
        }
    }
    // Feature details go to the PlusShort paywall carrying the feature name.
    override fun goToFeatureDetail(featureName: String) {
        redirectToPayWallBasedOnType(
            payWallType = PaywallType.PlusShort,
            featureName = featureName
        )
    }
    override fun onArticleClicked(article: Article) {
        // An unread article is marked read in a Realm transaction before its detail screen opens;
        // an already read one skips the write.
        if (!article.read) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                article.read = true
            }
            realm.close()
        }
        val fragment = ArticleDetailFragment.getInstance(article)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.container, true, false, null
        )
    }
    // Opens an external link in a viewer activity; null or empty links do nothing.
    override fun onExternalArticleClicked(linkCheck: String?) {
        if (!linkCheck.isNullOrEmpty()) {
            val correctedUrl =
                if (!linkCheck.startsWith("http://") && !linkCheck.startsWith("https://")) {
                    "https://$linkCheck"
                } else {
                    linkCheck
                }
            val url = correctedUrl
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
    override fun onShowAllArticlesClicked() {
        val fragment = AllArticlesListFragment()
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.container, true, false, null
        )
    }
    // Shows the system bars again before popping the article screen. API 30 and above use the
    // insets controller with swipe-to-show transient bars; older versions clear the no-limits
    // layout flag.
    override fun onBackButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            val windowInsetsController = window.insetsController
            windowInsetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            windowInsetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
        supportFragmentManager.popBackStack()
    }
    // Only logs the selected drop-down id.
    override fun onTreatmentCycleOkButtonClicked(
        dropDownId: String,
        dropDownName: String,
        selectedPosition: Int
    ) {
        Log.i("DropDown id $dropDownId")
    }
    // Passes the custom name, generic name and chosen dose to the custom dose screen.
    override fun onCustomMedNameSet(
        name: String,
        genericName: String,
        selectedDose: Int
    ) {
        val frag = CustomMedDoseFragment.newInstance(
            name,
            genericName, selectedDose
        )
        startFragment(frag)

    }
    // These handlers each push one overlay screen through startFragment with replace.
    override fun onMedClicked(prescription: Prescription) {
        startFragment(MyMedDetailsFragment.newInstance(prescription.id))
    }
    override fun onSeeIntakeLogButtonClicked(prescriptionId: String) {
        startFragment(MedIntakeLogFragment.newInstance(prescriptionId))
    }
    override fun onSettingsClicked() {
        startFragment(SettingFragment.newInstance())
    }
    override fun onFeatureClicked(item: ComingSoon) {
        startFragment(FeatureDetailFragment.newInstance(item.id))
    }
    override fun onWaitingRoomClicked() {
        startFragment(ArticleListFragment())
    }
    override fun onFAQClicked() {
        startFragment(FAQFragmentV2())
    }
    // Opens the frequency editor with the given edit and dose-added flags.
    override fun onEditMedClicked(
        prescriptionId: String,
        isEdit: Boolean,
        isDoseAdded: Boolean,
        isEditFromMedDetail: Boolean
    ) {
        startFragment(
            AddMedicationFrequencyFragment
                .newInstance(
                    prescriptionId, isEdit,
                    isDoseAdded,
                    isEditFromMedDetail
                )
        )


    }
    // Page 1 is cast without a check. After popping the details screen, the inner list is rebuilt,
    // the calendar scrolls to today and that day's medicines load.
    override fun onBackButtonPressedFromMedDetails() {
        val myMedFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        supportFragmentManager.popBackStack()
        when (val currentFragment = myMedFragment.getInsideFragment(0)) {
            is MedicationFragment -> {
                Log.i("Comes in ondelete")
                currentFragment.populateData()
                currentFragment.populateCustomCalendar()
                currentFragment.customCalendarUtil?.scrollToParticularDate(IVFDateUtils.getTodaysDate())
                currentFragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
            }
        }
        changeStatusBarColor(1)
    }
    // After a deletion, switches to page 1 without popping overlays and reloads the inner list for
    // today.
    override fun onMedicineDelete() {
        Log.i("Comes in onMedicineDelete")


        findViewById<ViewPager2>(R.id.viewpager).currentItem = 1

        val myMedFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        when (val currentFragment = myMedFragment.getInsideFragment(0)) {
            is MedicationFragment -> {
                Log.i("Comes in ondelete")
                currentFragment.populateData()
                currentFragment.populateCustomCalendar()
                currentFragment.customCalendarUtil?.scrollToParticularDate(IVFDateUtils.getTodaysDate())
                currentFragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
            }
        }
        changeStatusBarColor(1)
    }
    override fun onMedClickedFromHistoryLog(date: Date) {
        showCalendarAndUserMedicationByDate(date)
    }
    // Shared by the history log and intake screens. It shows page 1, clears all overlays, scrolls
    // the inner calendar to the given date, selects inner tab 0 and sets the bluish status bar.
    private fun showCalendarAndUserMedicationByDate(date: Date) {
        findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val frag = pagerAdapter.getItem(1) as MainMedicationFragment
        val childFrag = frag.getInsideFragment(0)
        if (childFrag is MedicationFragment) {
            Log.i("Comes in ondelete")
            childFrag.scrollToParticularDate(date)
            findViewById<ViewPager2>(R.id.medViewpager).currentItem = 0
        }
        AppUtil.changeStatusBarColor(this, false, R.color.colorBluish)
    }
    override fun onMedIntakeClicked(date: Date) {
        showCalendarAndUserMedicationByDate(date)
    }
    // Opens the stats screen for treatment or medicine cycles in R.id.container_view with tag
    // "ProfileMyStats".
    override fun onMyStatsCyclePressed(isTreatmentCycle: Boolean) {
        val fragment =
            ProfileTreatmentMedCycleFragment.newInstance(isTreatmentCycle)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.container_view,
            false,
            false,
            "ProfileMyStats"
        )
    }
    override fun onOtherOptionsClicked() {
        startFragment(OtherTreatmentOptionsFragment.newInstance())
    }
    // Uses the RESET action, and isFromRestartTreatment is passed through so the picker knows
    // which flow opened it.
    override fun onRestartOrDisContinueTreatment(isFromRestartTreatment: Boolean) {
        // Clear the back stack, reload the cycle type screen on the first tab and switch to that tab
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        val frag = pagerAdapter.getItem(0)
        if (frag is JsonNodeEntryPointFragment) {
            Log.i("JsonNodeEntryPoint")
            frag.loadCycleTypeFragment(ACTION.RESET.type, isFromRestartTreatment)
        }
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        }
    }
    // Starting a new treatment goes through the onboarding activity, with the future-date check
    // applied there.
    override fun onStartNewTreatment(isStartNewTreatment: Boolean) {
        onStartOnboardFlow(isStartNewTreatment)
    }
    // Restarts the current cycle. It clears the discontinued state and reapplies the stored
    // protocol and journey id through onCycleTypeFragmentInteraction with the RESET origin. For a
    // patient with an existing journey row this reactivates that row and increases its reset
    // counter.
    override fun onGoBackToBeginningOfCurrentCycle() {
        val frag = pagerAdapter.getItem(0)
        if (frag is JsonNodeEntryPointFragment) {
            Log.i("JsonNodeEntryPoint")
            val sharedPreferences = PreferenceHelper.defaultPrefs(this)
            mixpanel.track(resources.getString(R.string.home_qb_which_protocol))
            PreferenceHelper.setIsUserInDiscontinueState(this, false)
            // A missing protocol type key makes getString return the "" default, so !! is not
            // reached by a missing key.
            val protocolType = sharedPreferences.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")!!
            val journeyId =
                sharedPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "") ?: ""
            onCycleTypeFragmentInteraction(
                protocolType,
                journeyId,
                ACTION.RESET.type,
                AppUtil.getProtocolFullNameInEnglish(
                    this,
                    sharedPreferences.getString(
                        PreferenceHelper.KEY_PROTOCOL_TYPE,
                        ""
                    )!!
                )
            )
        }

        // The page switch is posted so it runs after any pending layout of the pager.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            findViewById<ViewPager2>(R.id.viewpager).post {
                findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
            }
        }
    }
    // Deletes all medicines of the stored journey. On a true result it rebuilds the inner
    // medication list for today, turns the status bar white, returns to page 0 and clears all
    // overlays. A false result changes nothing.
    override fun onDeleteCurrentCycleMeds() {
        val sharedPreferences = PreferenceHelper.defaultPrefs(this)
        val userType = sharedPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")
        val journeyId =
            sharedPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "") ?: ""
        medicineViewModel?.deleteAllMedsFromCurrentCycle(journeyId)?.observe(this, Observer {
            if (it) {
                val frag = pagerAdapter.getItem(1)
                if (frag is MainMedicationFragment) {
                    // Inner tab 0 is cast without a check, so it must be a MedicationFragment when
                    // the deletion succeeds.
                    val childFrag = frag.getInsideFragment(0) as MedicationFragment
                    childFrag.apply {
                        this.populateData()
                        this.populateCustomCalendar()
                        val nowDate = IVFDateUtils.getTodaysDate()
                        this.loadUserMedicationsByDate(nowDate)
                    }
                }
                AppUtil.changeStatusBarColor(this, true, R.color.color_white)
                if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
                    findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                }
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }

        })
    }
    override fun onDeleteAccount() {
        // open the feedback form to request deleting the account
        MellatroIvfUtils.openFeedbackForm(
            this,
            getString(R.string.settings_otherOptions_account_option1),
            AppUtil.getTagsForZendesk("deleteaccount", this)
        )
    }
    // Shows a "building report" toast and queues SyncWorkerReport with the report type as input
    // data.
    override fun prepareReport(from: String) {
        val context: Context = this
        Toast.makeText(
            context,
            getString(R.string.response_report_building),
            Toast.LENGTH_SHORT
        ).show()
        val jobRequest = OneTimeWorkRequest.Builder(
            SyncWorkerReport::class.java
        ).setInputData(
            Data.Builder().putString(REPORT.REPORT_TYPE.reportType, from).build()
        ).build()
        // Shares the "IVF_SYNC" name with startSynchronization under REPLACE, so it cancels a
        // queued or running sync.
        WorkManager.getInstance(context).enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE, jobRequest)
    }
    override fun openFeedbackForm() {
        MellatroIvfUtils.openFeedbackForm(this, "null", ArrayList())
    }


    // Shows a non-cancelable popup that logs the user out when the account was removed
    // or the stored data is corrupted
    private fun checkToLogoutForcefully() {
        // Forced logout is checked before corrupted data, so only one popup appears. In both
        // popups, pressing okay or dismissing signs the user out, so every way of closing them
        // logs out.
        if (PreferenceHelper.isLogOutUserForcefully(this)) {
            CustomPopupFragment.newInstance(
                getString(R.string.universal_X_oops),
                getString(R.string.response_acDeleted_txt),
                null,
                getString(R.string.universal_X_ok),
                null,
                true,
                false,
                false,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    override fun onPositiveButtonClicked() {
                        logoutUser()
                    }

                    override fun onDismiss() {
                        logoutUser()
                    }
                }
            ).show(supportFragmentManager, "ForcefulLogoutDialog")
        } else if (PreferenceHelper.isDataCorrupted(this)) {
            CustomPopupFragment.newInstance(
                getString(R.string.universal_X_oops),
                "Please login again",
                null,
                getString(R.string.universal_X_ok),
                null,
                true,
                false,
                false,
                object : CustomPopupFragment.CustomPopupAdapter() {
                    override fun onPositiveButtonClicked() {
                        logoutUser()
                    }

                    override fun onDismiss() {
                        logoutUser()
                    }
                }
            ).show(supportFragmentManager, "ForcefulLogoutDialog")
        }
    }
    // Proceeding from the no-subscription screen opens the default paywall.
    override fun onProceedButtonClick() {
        redirectToPaywall()
    }
    // After the active cycle is deleted, returns to page 0 and starts onboarding as a new
    // treatment.
    override fun onActiveTreatymentCycleDeleted() {
        findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        onStartOnboardFlow(true)
    }
    // Launches the generic onboarding activity with the new-treatment flag. Only new treatments
    // are checked against a future fertility start date; restarts pass straight through.
    override fun onStartOnboardFlow(isStartNewTreatment: Boolean) {
        val fertilityStartDate = PreferenceHelper.getFertilityStartDate(this)
        if (isStartNewTreatment) {
            // A new treatment cannot be started while the current one begins in the future
            if (!fertilityStartDate.isNullOrEmpty() && DateUtil.checkIfFutureDate(fertilityStartDate, true)) {
                CustomPopupFragment.newInstance(
                    getString(R.string.sorry),
                    getString(R.string.myTreatment_futureDate_NewRestartTreatmentError),
                    null,
                    getString(R.string.okay),
                    null
                ).show(supportFragmentManager, "CountdownPopup")
                return
            }
        }
        val intent = Intent(this, GenericOnboardingActivity::class.java)
        intent.putExtra("isStartNewTreatment", isStartNewTreatment)
        startActivity(intent)
    }
    // On each resume, updates the Mixpanel notification property to "yes" or "no" from the app
    // channel's state, and creates a keyboard listener that publishes open/closed state to the
    // forum view model.
    override fun onResume() {
        super.onResume()
        if (AppUtil.notificationEnabled(this, "com.mellatro.ivf.CHANNEL_ID")) {
            mixpanel.people.set(getString(R.string.meds_isNotificationOn_up), "yes")
        } else {
            mixpanel.people.set(getString(R.string.meds_isNotificationOn_up), "no")
        }
        KeyboardEventListener(this) { isOpen ->
            forumViewModel.isKeyboardOpen.value = isOpen
        }
    }
    // Runs only when a stored user exists and has an empty FCM id. It fetches the messaging token,
    // sends the formatted token message to the server, and stores the returned user with that
    // message as fcmId.
    private fun updateFCMIDInServer() {
        val user = PreferenceHelper.getUser(this)
        Log.i("User.fcmid " + user?.fcmId)
        if (user != null && TextUtils.isEmpty(user.fcmId)) {
            Log.i("Comes insmide")
            // A failed token task is logged and ends the callback, so nothing is sent and the
            // stored id stays empty.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.i("Fetching FCM registration token failed " + task.exception)
                    return@addOnCompleteListener
                }
                val token = task.result
                // The string sent and stored is msg_token_fmt filled with the token, not the bare
                // token.
                val msg = getString(R.string.msg_token_fmt, token)
                Log.i("FCM id $msg")
                // The default factory is used, so SettingsViewModel needs a constructor that
                // factory can call.
                val settingsViewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
                settingsViewModel.postFCBIdINServer(PreferenceHelper.getAPIKey(this), msg)
                    .observe(this) { event ->
                        if (event.isLoading) {
                            Log.i("Updating failed")
                        } else if (event.isSuccess) {
                            try {
                                // The server result is cast to User; a non-User result throws
                                // ClassCastException, which is caught and printed.
                                val serverResponseData = event.serverResponseData as User?
                                if (serverResponseData != null) {
                                    serverResponseData.fcmId = msg
                                    PreferenceHelper.setUser(this, serverResponseData)
                                }
                            } catch (e: ClassCastException) {
                                e.printStackTrace()
                            }
                        } else {
                            Log.i("FCM ID Update failed")
                        }
                    }
            }
        }
    }
    // Only logs the new intent's extras. getIntent still returns the original launch intent
    // because setIntent is not called.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.i("Get intent data " + intent?.extras.toString())
    }
    // Forum navigation and analytics calls from fragments are forwarded to the shared
    // ForumListeners instance, creating it on first use.
    override fun goToPostDetail(post: Int, redirectToComment: Boolean) {
        forumListeners.goToPostDetail(post, redirectToComment)
    }
    override fun goToInboxDetail(detailId: String) {
        forumListeners.goToInboxDetail(detailId)
    }
    override fun mixpanel(triggerValueId: Int) {
        forumListeners.mixpanel(triggerValueId)
    }
    override fun mixpanel(triggerValueId: Int, propertyKey: Array<Int>, propertyValue: Array<out Any?>) {
        forumListeners.mixpanel(triggerValueId, propertyKey, propertyValue)
    }
    // The medication notes and new medication screens are pushed with replace like the other flow
    // screens.
    @ExperimentalMaterialApi
    override fun onAddAMedNextClick() {
        startFragment(MedicationNotesFragment.newInstance())
    }
    override fun onAddAnotherMedClick() {
        startFragment(NewMedicationFragment.newInstance())
    }
    // Interface callbacks that take no action on this screen.
    override fun onAddAttachmentClicked() {}
    override fun onBackPressedFromDiscomfortFeatureDetail() {}
    override fun onClinicCodeVerified(pinCode: String, clinicName: String) {}
    override fun onDismiss() {}
    override fun onFragmentInteraction(uri: Uri) {}
    override fun onGetAgreement(agreement: GetAgreement) {}
    override fun onHelpButtonClicked(dialogFragment: CustomPopupFragment) {}
    override fun onLoadFirstVisit() {}
    override fun onNegativeButtonClicked() {}
    override fun onOkButtonClicked(position: Int, medType: String) {}
    override fun onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolText: String, choice: Choice) {}
    override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {}
    override fun onPersonalBoardDataAdded() {}
    override fun onPositiveButtonClicked() {}
    override fun onPregnant() {}
    override fun onProgressChanged() {}
    override fun onSameClinicCode(activationCode: String) {}
    override fun onTreatmentTypeSelected(dropDown: CustomDropDownFragment.TreatmentCycleDropDown, selectedPosition: Int) {}
    override fun onUserDeleted() {}
    override fun prePatchUserClinicCode(pinCode: String, userToken: String, clinicName: String) {}
    // Supplies the three pages: page 0 the node entry fragment, page 1 the medication container
    // and page 2 the forum. Each page is created once per adapter and handed out again for its
    // position.
    inner class HomeViewPager(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
        /**
         * Built during adapter construction, so the node fragment already has this activity as its
         * listener before the pager attaches it.
         */
        private val homeFragment = loadViewsFromJson()
        private val mainMedicationFragment = MainMedicationFragment.newInstance()
        private val forumMainFragment = ForumMainFragment()
        override fun getItemCount(): Int = 3
        /**
         * getItemCount is 3, so only positions 0 to 2 are requested and the else branch is not
         * reached by the pager.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> homeFragment
                1 -> mainMedicationFragment
                2 -> forumMainFragment
                else -> loadViewsFromJson()
            }
        }

        /**
         * Prefers the fragment the FragmentManager holds for the position. This matters after
         * recreation, when the restored fragment differs from the one in the fields. Positions
         * past 2 return null.
         */
        fun getItem(position: Int): Fragment? {
            // FragmentStateAdapter tags each attached page "f" plus its item id, and the default
            // item id is the position, so page 1 is looked up as "f1".
            supportFragmentManager.findFragmentByTag("f${getItemId(position)}")?.let { return it }
            return when (position) {
                0 -> homeFragment
                1 -> mainMedicationFragment
                2 -> forumMainFragment
                else -> null
            }
        }
    }
}
