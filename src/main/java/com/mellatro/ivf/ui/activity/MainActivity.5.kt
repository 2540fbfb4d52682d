package com.mellatro.ivf.ui.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.mellatro.ivf.R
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
import com.mellatro.ivf.ui.personalboard.enums.BoardScreen
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.syncmanager.SyncWorker
import com.mellatro.ivf.ui.tutorial.TutorialInitializerV2
import com.mellatro.ivf.ui.tutorial.TutorialNewFeature
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UpdateTermsViewModel
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel

import java.text.ParseException
import java.text.SimpleDateFormat

class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener,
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
    WelcomeScreenFragment.OnboardNodeFlowStart
{

    override fun onCreatePersonalBoard(boardType: BoardTypes) {
        val newFragment = CreatePersonalBoardFragment.newInstance(boardType)
        startFragment(newFragment, true)
    }

    override fun onDeletePersonalBoard() {
        TODO("Not yet implemented")
    }

    // A null boardId does nothing. Unlike the create paths, the edit screen is started without the
    // second argument to startFragment.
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

    // Shows the first-run tour when the tutorial flag is unset or forcedTour is true; otherwise it
    // may show the community feature tour, but only if that one has not been shown yet. The delay
    // is in seconds and is multiplied by 1000 to get the milliseconds that postDelayed expects, so
    // a delay of 1 waits 1000 ms.
    private fun tutorialControl(forcedTour: Boolean, delay: Long) {
        val tutorial = TutorialInitializerV2(this)
        try {
            if (!PreferenceHelper.isTutorialShown(this) || forcedTour) {
                // Community and More are disabled before the delay so they cannot be tapped during
                // the wait. They are turned back on only inside the posted block, after initialize
                // has run. buttonContainer stays disabled here.
                findViewById<CustomTextview>(R.id.navCommunity).isEnabled = false
                findViewById<CustomTextview>(R.id.navMore).isEnabled = false
                findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = false
                // A Handler on the main looper already runs its callback on the UI thread, so the
                // runOnUiThread wrapper inside it does not change which thread the work runs on.
                Handler(Looper.getMainLooper()).postDelayed({
                        runOnUiThread {
                            tutorial.initialize()

                            findViewById<CustomTextview>(R.id.navCommunity).isEnabled = true
                            findViewById<CustomTextview>(R.id.navMore).isEnabled = true
                        }
                    }, (delay * 1000)
                )
            } else if (!PreferenceHelper.isTutorialNewFeatureCommunityShown(this)) {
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

    override fun onTapTakeATour() {
        // Switches the pager back to page 0 before the forced tour starts, unless it is already
        // showing page 0.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(0))
        }
        // Passing true forces the full tour even if it was shown before. The 1 means a one-second
        // wait.
        tutorialControl(true, 1)
    }

    private fun setMixPanelProperties() {
        val context = this as Context
        // The count is read with a default of 0 and sent as a string, so a user with no saved
        // value is reported as "0".
        val numberOfFrozenEggs = PreferenceHelper.defaultPrefs(context).get(PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, 0)
        mixpanel.people.set(resources.getString(R.string.number_of_frozen_eggs), "" + numberOfFrozenEggs)
        val user = PreferenceHelper.getUser(context)
        val startDay = user.created
        // The pattern has no time zone and no fraction, so created must look exactly like
        // "2020-01-05T10:00:00". A missing or trailing part makes parse throw ParseException here.
        // That happens outside the try below, so it is not caught.
        val dt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startDay)
        // Adds one so the creation day counts as day 1. For example, if getPassedDays returns 0,
        // days is 1.
        var days: Long = AppUtil.getPassedDays(dt) + 1
        mixpanel.people.set(resources.getString(R.string.total_number_of_days), days)
        val factory = UserJourneyViewModel.ViewModelFactory(context)
        val userJourneyViewModel = ViewModelProvider(this, factory)[UserJourneyViewModel::class.java]
        // This try only wraps the observe call and its callback. The date parsing above is not
        // covered by it.
        try {
            // The observer is tied to this activity's lifecycle, so the treatment cycle count is
            // sent again each time treatmentCycleStat emits while the activity is started.
            userJourneyViewModel.treatmentCycleStat.observe(this) { result ->
                mixpanel.people.set(resources.getString(R.string.number_of_treatment_cycles),
                        "" + result.treatmentCycleNumber)
            }
        } catch (parseException: ParseException) {
            parseException.printStackTrace()
        }
    }

    private fun agreementPolicy() {
        val viewModelFactory = UpdateTermsViewModel.UpdateTermsViewModelFactory(
            UserRepository.getInstance(
                IvfRemoteDataService<Any?>().apiService
            )
        )
        val updateTermsViewModel =
            ViewModelProvider(this, viewModelFactory)[UpdateTermsViewModel::class.java]
        // The loading dialog is shown while loading and closed on both the success and failure
        // branches, so each state closes any dialog that an earlier loading state opened.
        updateTermsViewModel.getAgreement(PreferenceHelper.getAPIKey(this))
            .observe(this) { step ->
                if (step.isLoading) {
                    AppUtil.showLoadingDialog(this)
                } else if (step.isSuccess) {
                    AppUtil.closeLoadingDialog(this)
                    try {
                        val serverResponseDataAgreement = step.serverResponseDataAgreement
                        // Both !! assertions throw NullPointerException if the response or its
                        // agreement list is null. The catch below only handles ClassCastException,
                        // so that NullPointerException is not caught.
                        val dataList = serverResponseDataAgreement!!.agreement!!
                        // An empty agreement list leaves the current screen in place. Any entries
                        // cause UpdatedTermsFragment to replace whatever is in content_layout,
                        // without adding to the back stack.
                        if (dataList.isNotEmpty()) {
                            Log.i("Agreement List Size :: " + dataList.size)
                            // Inject fragment
                            val fragment = UpdatedTermsFragment.newInstance(dataList)
                            val fm = supportFragmentManager
                            val ft = fm.beginTransaction()
                            ft.replace(R.id.content_layout, fragment)
                            // commit() throws IllegalStateException if the activity's state has
                            // already been saved. This observer only fires while the activity is
                            // at least started.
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

    // Sends both local tutorial flags to the server, so the server copy matches what
    // PreferenceHelper currently holds.
    fun updateTutorialFlags() {
        val viewModelFactory = UpdateTermsViewModel.UpdateTermsViewModelFactory(
            UserRepository.getInstance(
                IvfRemoteDataService<Any?>().apiService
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

    private fun startSynchronization() {

        val initialRequest = OneTimeWorkRequestBuilder<SyncWorker>()
            .build()
        // The unique name "IVF_SYNC" with the REPLACE policy means a new call cancels any pending
        // or running sync under that name and keeps only the newest request.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "IVF_SYNC",
            ExistingWorkPolicy.REPLACE,
            initialRequest
        )
        // Asks Mixpanel to show any pending in-app notification after sync has been queued.
        mixpanel.people.showNotificationIfAvailable(this)
    }

}
