package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.forum.fragments.ForumViewPagerFragmentDirections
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
import com.mellatro.ivf.ui.fragments.FeedbackSuccessFragment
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
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import java.util.UUID

class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener, MedicationFragment.OnFragmentInteractionListener,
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
    SyncManager.SyncLoadStateListener, MedIntakeLogFragment.OnFragmentInteractionListener,
    MedicationHistoryFragment.OnFragmentInteractionListener,
    PregnantFragment.OnFragmentInteractionListener,
    ProfileTreatmentMedCycleFragment.ProfileTreatmentMedCycleInteraction,
    OtherTreatmentOptionsFragment.OnFragmentInteractionListener,
    DiscomfortFeatureDescNoSubFragment.OnFragmentInteractionListener,
    RestartTreatmentFragment.OnFragmentInteractionListener,
    DeleteTreatmentCycleFragment.DeleteTreatmentInteraction,
    JsonNodeEntryPointFragment.JsonEntryPointFragmentInteractionListener,
    NotificationListFragment.NotificationListInteraction, NewMedicationFragment.OnNewMedicationFragmentInteraction,
    MedicationNotesFragment.OnMedicationNotesInteraction, CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction, WelcomeScreenFragment.OnboardNodeFlowStart {

    private var medicineViewModel: MedicineViewModel? = null

    lateinit var pagerAdapter: HomeViewPager

    internal fun showCommunityWelcomeScreenDialog() {
        Log.i("Forum Community ${PreferenceHelper.isCommunityWelcomeScreenViewed(this)}")
        // The dialog shows when either the red dot is still pending or the welcome screen was
        // never seen; both flags are cleared afterwards so it appears at most once per reset.
        if (PreferenceHelper.getRedDotInProfileNav(this) || !PreferenceHelper.isCommunityWelcomeScreenViewed(
                this)) {
            val action =
                ForumViewPagerFragmentDirections.actionGlobalForumWelcomeScreenDialog()
            // Navigation is resolved against the forum container, so this must only run while that
            // host fragment is attached or findNavController throws.
            val myNavHostFragment = Navigation.findNavController(this, R.id.forumContainer)
            myNavHostFragment.navigate(action)
            // The red dot is cleared before its view is refreshed, so the refresh reads the new
            // false value and hides the dot.
            PreferenceHelper.showRedDotInProfileNav(this, false)
            BottomNavAnimationUtils(this).redDotVisibilityControl(
                PreferenceHelper.getRedDotInProfileNav(
                    this), this.findViewById(R.id.navProfileRedDot))
            // This two-argument overload stores the viewed flag, unlike the one-argument read used
            // in the condition.
            PreferenceHelper.isCommunityWelcomeScreenViewed(this, true)
        }
    }

    // The numeric container id is passed as a raw resource id, so it only matches while the
    // generated R value is unchanged; a resource rebuild can shift it and the fragment would land
    // in the wrong or no container.
    override fun onAddMedicineClicked(isEditFromMedDetail: Boolean) {
        AppUtil.startFragment(SearchAddMedFragment.newInstance(isEditFromMedDetail), supportFragmentManager,
            2131363171, false, false, null)
    }

    // The tab index picks the status bar colour; light tabs also request dark status icons.
    private fun changeStatusBarColor(pos: Int) {
        val window = window
        val decorView = window.decorView
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        when (pos) {
            TAB_CONTENT -> {
                // The light status bar flag only exists from API 23, so older devices get no flags
                // and keep light icons.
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
                // Clearing all flags gives light icons on the darker medication colour.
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
                // The forum colour is dark, so flags are cleared for light icons here as well.
                decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onFeedBackSentSuccessfully() {
        mixpanel.track(getString(R.string.settings_feedback_sent_result))
        startFragment(FeedbackSuccessFragment.newInstance())
    }

    override fun onAddCustomMedRowInteraction() {
        startFragment(CustomMedNameFragment(), true)
    }

    override fun onTermsAccepted() {
        // The same intent that launched this activity is reused, so any extras it carried are
        // delivered again to the new instance.
        val intent = intent
        // The restart is hidden by suppressing the launch animation; finish runs first so the old
        // and new instance do not both stay on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        startActivity(intent)
    }

    override fun onPrescriptionEdit(medication: Medication,
                                    prescriptionId: String, dose: Float, isEditFromMedDetail: Boolean) {
        // A medication with no user id is a catalogue entry and uses the standard dose screen; one
        // with a user id is custom and goes to the custom dose screen.
        if (medication.userId == null) {
            startFragment(AddMedicineDoseFragment.newInstance(prescriptionId, true,
                false, isEditFromMedDetail))
        } else {
            // When the type object is present its unit object is also dereferenced with !!, so a
            // custom medication with a type but no unit throws here.
            if (medication.medicationType != null) {
                startFragment(CustomMedDoseFragment.newInstance(medication.id,
                    medication.name,
                    medication.brandName, medication.medicationType!!.id,
                    medication.medicationUnit!!.symbol, dose,
                    medication.medicationUnit!!.id, prescriptionId, isEditFromMedDetail))
            } else {
                // Without the type object the flat type and unit ids are used instead, and unit
                // must then be non-null.
                startFragment(CustomMedDoseFragment.newInstance(medication.id,
                    medication.name,
                    medication.brandName, medication.medTypeId, medication.unit!!, dose,
                    medication.medUnitId, prescriptionId, isEditFromMedDetail))
            }
        }
    }

    override fun onSearchMedFragmentInteraction(medication: Medication, isEdit: Boolean,
                                                 isDoseAdded: Boolean, isPrivateMedicine: Boolean,
                                                 isEditFromMedDetail: Boolean) {
        // Every selection creates a fresh prescription with a random id and marks it dirty so it
        // is picked up for syncing.
        val prescription = Prescription()
        prescription.id= UUID.randomUUID().toString()
        prescription.medication = medication
        // An empty journey id is stored when no journey has been saved yet.
        prescription.journeyId = PreferenceHelper.get(PreferenceHelper.defaultPrefs(this),
            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")
        prescription.isDirty = true
        // Private medicines and non-editable doses both take the default dose and skip the dose
        // step; only an editable catalogue dose goes to the dose screen first.
        if (isPrivateMedicine) {
            prescription.dose = medication.defaultDose
            // The prescription is created before the next fragment starts, since that fragment
            // receives only its id and looks it up.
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
        AppUtil.performHapticFeedback(this.findViewById(R.id.main_container), this)
    }

    override fun onTodaysMedicationEdit(todaysMedication: UserMedication, isEditFromMedDetail: Boolean) {
        Log.i("Prescription local id ${todaysMedication.prescription}")
        if (todaysMedication.prescription != null) {
            // The observer stays registered for the activity lifetime, so every later emission of
            // this prescription starts the frequency screen again; a null emission throws on it!!.
            medicineViewModel!!.getPrescription(todaysMedication.prescription!!)
                .observe(this,
                    {
                        startFragment(AddMedicationFrequencyFragment.newInstance(it!!.id,
                            true, false, isEditFromMedDetail))
                    })
        }
    }

    override fun onComingMedicationEdit(comingMedication: UserMedication) {
        if (comingMedication.prescription != null) {
            // Same lifetime as the today edit: each emission reopens the screen, and this path
            // always passes false for editing from medication details.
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
         * These match the page order of the main pager; changeStatusBarColor expects its position
         * in this range and does nothing for other values.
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
            // The medication sub-pager is reset to its first page before either branch runs.
            val tabPosition = 0
            activity.findViewById<ViewPager2>(R.id.medViewpager).currentItem = tabPosition
            //If userType is follower goto MedicationHistory
            if (PreferenceHelper.getUser(activity).userType == USER_TYPE.FOLLOWER.userType) {
                BottomNavAnimationUtils(activity).animateToDefaultState()
                activity.onShowMedicineHistoryLog()
            } else {
                // The centre button behaviour depends on the main pager's current page, read at
                // click time.
                BottomNavAnimationUtils(activity).centerButtonWork(
                    activity.pagerAdapter, view, activity.findViewById<ViewPager2>(R.id.viewpager).currentItem
                )
            }
        }
    }

}
