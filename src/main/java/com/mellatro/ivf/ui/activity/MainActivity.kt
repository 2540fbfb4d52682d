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
import com.mellatro.ivf.ui.fragments.SearchAddMedFragment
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

class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener, MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener, MyMedFragment.OnFragmentInteractionListener, SearchAddMedFragment.OnFragmentInteractionListener, AddMedicationFrequencyFragment.OnFragmentInteractionListener, AddMedicationFragment.OnFragmentInteractionListener, FaqFragment.OnFragmentInteractionListener,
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
    lateinit var pagerAdapter: HomeViewPager
    var medicineViewModel: MedicineViewModel? = null
    val forumViewModel: ForumViewModel by viewModels()
    val personalBoardViewModel: PersonalBoardViewModel by viewModels()
    // Creating the listeners also wires both forum repositories into the forum view model.
    val forumListeners: ForumListeners by lazy {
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


    override fun onSyncStart() {
        AppUtil.showLoadingDialog(this)
        Toast.makeText(this, getString(R.string.response_please_wait), Toast.LENGTH_LONG).show()
    }

    // Restarting relaunches this activity with its own intent after clearing the corrupted-data
    // flag, so the new instance starts from a clean state; the loading dialog is closed first
    // because it belongs to the finishing instance.
    override fun onSyncRestart() {
        AppUtil.closeLoadingDialog(this)
        (application as IVFApplication).dataCorrupted = false
        finish()
        startActivity(intent)
    }

    // A finished sync logs the user out and closes the activity without starting another one, and
    // the corrupted-data flag is cleared so the next launch does not sync again.
    override fun onSyncFinish() {
        (application as IVFApplication).dataCorrupted = false
        PreferenceHelper.logoutUser(applicationContext)
        AppUtil.closeLoadingDialog(this)
        finish()
    }


    override fun onComingMedicineDelete() {
        // The cast yields null when the current pager page is not a MedicationFragment, and the
        // delete callback then does nothing.
        val fragment = pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem) as? MedicationFragment
        fragment?.apply {
            switchMode("list")
            updateViewBasedOnMedicineList()
            return
        }

    }

    override fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String) {
        onMedicineProcessClosed(isEditFromMedDetail,prescriptionId)
    }

    override fun onShowMedicineHistoryLog() {
        startFragment(MedicationHistoryFragment.newInstance())
    }

    override fun onLockedMedHistoryClick() {
        redirectToPaywall()
    }

    // Page 1 of the pager is expected to be a MainMedicationFragment holding the daily medication
    // view at inner index 0 and the my-medications list at index 1; other inner fragments are left
    // alone.
    fun repopulateMedicine(){
        val mainFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        val medicationFragment = mainFragment.getInsideFragment(0)
        val myMedFragment = mainFragment.getInsideFragment(1)
        if(medicationFragment is MedicationFragment){
            medicationFragment.populateData()
            medicationFragment.populateCustomCalendar()
            // The calendar is scrolled to today before today's medications are loaded, so the
            // visible date and the loaded list match.
            medicationFragment.customCalendarUtil?.scrollToParticularDate(IVFDateUtils.getTodaysDate())
            medicationFragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
        }

        if(myMedFragment is MyMedFragment){
            myMedFragment.repopulateData()
        }
    }

    fun repopulateMyTreatment(){
        // Page 2 is expected to be a ProfileNavFragment whose first inner fragment is the journey
        // screen; anything else there is not reloaded.
        val profileNavFragment = pagerAdapter.getItem(2) as ProfileNavFragment
        val myTreatmentFragment = profileNavFragment.getInsideFragment(0)

        if(myTreatmentFragment is ProfileMyJourneyFragment){
            myTreatmentFragment.reloadData()
        }

    }

    // Clears the whole back stack (null name, inclusive) so every add/edit-medicine screen is
    // removed before the next screen is pushed; starting the detail fragment first would let this
    // pop remove it too.
    override fun onMedicineProcessClosed(isEditFromMedDetail: Boolean, prescriptionId: String) {
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        if (isEditFromMedDetail) {
            startFragment(MyMedDetailsFragment.newInstance(prescriptionId))
        } else {
            // A plain add leaves the user on the medication page with its status-bar colour, and
            // the view is tracked after the switch.
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
            changeStatusBarColor(1)

            mixpanel.track(resources.getString(R.string.meds_view_after_adding_medicine))
        }

        // Refreshes the medication list even when returning to the detail screen, because the
        // pager's page 1 stays alive behind the back stack and would otherwise show the list as it
        // was before the change.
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

        // After an edit from the detail screen, the notification prompt is shown once: the toggle
        // screen appears until the preference records it as shown, and after that only a popup
        // when the channel's notifications are off.
        if (isEditFromMedDetail) {
            if (!PreferenceHelper.notificationToggleDisabled(this)) {
                startFragment(NotificationFragment())
                PreferenceHelper.setNotificationToggleShown(this, true)
            }
            else if (!AppUtil.notificationEnabled(this, "com.mellatro.ivf.CHANNEL_ID")) {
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
                            // Opens the system notification settings for this app; both the older
                            // "app_package"/"app_uid" extras and the standard package extra are
                            // set so the page can find the app whichever key the device reads.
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
            // The review prompt is only offered after a plain add, never after an edit from the
            // detail screen.
            AppUtil.inAppReview(this, 1000)
        }
    }

    private fun postMedicineAdditionOrClosure() {
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )

        // Casts page 1 directly to MedicationFragment, so the later type check always passes once
        // the cast succeeds.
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
        // Only the "Daily" frequency goes to the daily add screen; every other value, empty
        // included, goes to the one-time screen.
        if (medicationFrequency == "Daily") {
            startFragment(AddMedicationFragment.newInstance(prescriptionId, isEdit, isEditFromMedDetail))
        } else {
            startFragment(
                EditOneTimeMedicationFragment.newInstance(prescriptionId, isEdit, isEditFromMedDetail)
            )
        }
    }

    override fun onCloseSettingsFragment() {
        supportFragmentManager.popBackStack()
        // Restores the status-bar colour of whichever pager page is showing once the settings
        // screen is gone.
        changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager).currentItem)
    }

    // Leaving the cycle-type flow clears the whole back stack and returns to the pager.
    override fun onCycleTypeRemoveFragmentInteraction() {
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }


    // A new medicine also clears the whole back stack, but unlike onMedicineProcessClosed it
    // neither refreshes the lists nor changes the page.
    override fun onNewUserMedicineAdded() {
        Log.i("OnActivity Method Called")
        supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }



}
