package com.mellatro.ivf.ui.activity

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.mellatro.ivf.R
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
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.syncmanager.SyncWorkerReport
import com.mellatro.ivf.ui.utils.ACTION
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroIvfUtils
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.REPORT
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import java.util.ArrayList
import java.util.Date

class MainActivity : BaseActivity(), JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener, SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener, AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener,
    HowItWorksFragment.OnFragmentInteractionListener, FirstVisitFragment.OnFragmentInteractionListener,
    EditOneTimeMedicationFragment.OnFragmentInteractionListener,
    PersonalInfoFragment.OnFragmentInteractionListener,
    AddMedicineDoseFragment.OnMedicationDoseFragmentInteractionListener, AboutMellatroFragment.OnFragmentInteractionListener,
    SendFeedBackFragment.OnFragmentInteractionListener, FinalFragment.OnFragmentInteractionListener,
    CycleTypeFragment.OnFragmentInteractionListener, CustomPopupFragment.OnFragmentInteractionListener,
    ScanQRFragment.OnFragmentInteractionListener, UpdatedTermsFragment.OnFragmentInteractionListener,
    CodeVerificationFragment.OnFragmentInteractionListener, SyncManager.SyncLoadStateListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener,
    LanguageFragment.OnFragmentInteractionListener,
    ChangeSubscriptionFragment.OnFragmentInteractionListener, ArticleListFragment.OnFragmentInteractionListener,
    AllArticlesListFragment.OnFragmentInteractionListener, ArticleDetailFragment.OnFragmentInteractionListener,
    ContentFragment.OnFragmentInteractionListener, CustomDropDownFragment.OnFragmentInteractionListener,
    CustomMedNameFragment.OnNextButtonInteractionListener,
    MedicationNotesFragment.OnMedicationNotesInteraction,
    NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationHistoryFragment.OnFragmentInteractionListener, CustomMedDoseFragment.OnFragmentInteractionListener,
    MyMedDetailsFragment.OnLogButtonClickedListener, ProfileNavFragment.OnFragmentInteraction,
    MoreNavFragment.OnFragmentInteraction,
    MedIntakeLogFragment.OnFragmentInteractionListener, PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener,
    DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    NotificationListFragment.NotificationListInteraction,
    CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction,
    WelcomeScreenFragment.OnboardNodeFlowStart {

    private var medicineViewModel: MedicineViewModel? = null

    private fun showCalendarAndUserMedicationByDate(date: Date) {
        findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so
        // any screen pushed over the pager is dismissed before the calendar is shown.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // The cast assumes page 1 of the pager is always a MainMedicationFragment; any other type
        // there throws ClassCastException.
        val frag = pagerAdapter.getItem(1) as MainMedicationFragment
        val childFrag = frag.getInsideFragment(0)
        // The scroll is skipped when the first inner page is not a MedicationFragment, but the tab
        // switch and status bar colour still apply.
        if (childFrag is MedicationFragment) {
            Log.i("Comes in ondelete")
            childFrag.scrollToParticularDate(date)
            // The inner pager is moved to its first page after scrolling so the calendar page with
            // the chosen date is the one on screen.
            findViewById<ViewPager2>(R.id.medViewpager).currentItem = 0
        }
        AppUtil.changeStatusBarColor(this, false, R.color.colorBluish)
    }

    override fun onMedIntakeClicked(date: Date) {
        showCalendarAndUserMedicationByDate(date)
    }

    override fun onMyStatsCyclePressed(isTreatmentCycle: Boolean) {
        val fragment =
            ProfileTreatmentMedCycleFragment.newInstance(isTreatmentCycle)
        // Pushed with the "ProfileMyStats" tag, showing treatment cycles or medication cycles
        // depending on the flag.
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

    override fun onRestartOrDisContinueTreatment(isFromRestartTreatment: Boolean) {
        // Clear the back stack, reload the cycle type screen on the first tab and switch to that tab
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // The first page is reloaded only when it is a JsonNodeEntryPointFragment; otherwise only
        // the tab switch happens.
        val frag = pagerAdapter.getItem(0)
        if (frag is JsonNodeEntryPointFragment) {
            Log.i("JsonNodeEntryPoint")
            frag.loadCycleTypeFragment(ACTION.RESET.type, isFromRestartTreatment)
        }
        // The first tab is only set when another tab is showing, which avoids a redundant page
        // change.
        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        }
    }

    override fun onStartNewTreatment(isStartNewTreatment: Boolean) {
        onStartOnboardFlow(isStartNewTreatment)
    }

    override fun onGoBackToBeginningOfCurrentCycle() {
        val frag = pagerAdapter.getItem(0)
        if (frag is JsonNodeEntryPointFragment) {
            Log.i("JsonNodeEntryPoint")
            val sharedPreferences = PreferenceHelper.defaultPrefs(this)
            mixpanel.track(resources.getString(R.string.home_qb_which_protocol))
            // The discontinue flag is cleared before reloading so the restarted cycle is not
            // treated as discontinued.
            PreferenceHelper.setIsUserInDiscontinueState(this, false)
            // A missing protocol type reads as the empty default, so the non-null assertion only
            // fails if the stored value itself is null.
            val protocolType = sharedPreferences.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")!!
            val journeyId =
                sharedPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "") ?: ""
            // Reloading uses ACTION.RESET with the stored protocol and journey id, so the current
            // cycle restarts from its beginning rather than starting a new journey.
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

        if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
            // The page switch is posted to the ViewPager2 so it runs after the cycle type reload
            // above has been queued, rather than during this call.
            findViewById<ViewPager2>(R.id.viewpager).post {
                findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
            }
        }
    }

    override fun onDeleteCurrentCycleMeds() {
        val sharedPreferences = PreferenceHelper.defaultPrefs(this)
        val userType = sharedPreferences.getString(PreferenceHelper.KEY_USER_TYPE, "")
        // An absent journey id falls back to an empty string, which is passed as is to the delete
        // call.
        val journeyId =
            sharedPreferences.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "") ?: ""
        // The view model is nullable; if it is null nothing is deleted and no screen is refreshed.
        medicineViewModel?.deleteAllMedsFromCurrentCycle(journeyId)?.observe(this, Observer {
            // Screens are refreshed and the back stack cleared only when the deletion reports
            // true; a false result leaves everything as it is.
            if (it) {
                val frag = pagerAdapter.getItem(1)
                if (frag is MainMedicationFragment) {
                    // This cast assumes the first inner page is always a MedicationFragment and
                    // throws otherwise.
                    val childFrag = frag.getInsideFragment(0) as MedicationFragment
                    // The medication screen reloads its data and calendar and then shows today's
                    // medications so deleted entries disappear from view.
                    childFrag.apply {
                        this.populateData()
                        this.populateCustomCalendar()
                        val nowDate = IVFDateUtils.todaysDate
                        this.loadUserMedicationsByDate(nowDate)
                    }
                }
                AppUtil.changeStatusBarColor(this, true, R.color.color_white)
                if (findViewById<ViewPager2>(R.id.viewpager).currentItem != 0) {
                    findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                }
                // The back stack is cleared last, after the pager has switched to the first tab.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }

        })
    }

    // The account deletion request goes through the feedback form with the "deleteaccount" tag
    // instead of deleting anything in the app.
    override fun onDeleteAccount() {
        // open the feedback form to request deleting the account
        MellatroIvfUtils.openFeedbackForm(
            this,
            getString(R.string.settings_otherOptions_account_option1),
            AppUtil.getTagsForZendesk("deleteaccount", this)
        )
    }

    override fun prepareReport(from: String) {
        val context: Context = this
        // The toast only tells the user a report is being built; the report itself is produced in
        // the background by WorkManager.
        Toast.makeText(
            context,
            getString(R.string.response_report_building),
            Toast.LENGTH_SHORT
        ).show()
        // The report type passed in as from is handed to SyncWorkerReport through its input data
        // under the REPORT_TYPE key.
        val jobRequest = OneTimeWorkRequest.Builder(
            SyncWorkerReport::class.java
        ).setInputData(
            Data.Builder().putString(REPORT.REPORT_TYPE.reportType, from).build()
        ).build()
        // Unique work named "IVF_SYNC" with REPLACE cancels any pending or running work under that
        // name, so only the latest report request runs; a second tap replaces the first instead of
        // queuing another report.
        WorkManager.getInstance(context).enqueueUniqueWork("IVF_SYNC", ExistingWorkPolicy.REPLACE, jobRequest)
    }

    override fun openFeedbackForm() {
        // Opened with the literal text "null" as the subject and no tags, unlike the account
        // deletion request.
        MellatroIvfUtils.openFeedbackForm(this, "null", ArrayList())
    }

}
