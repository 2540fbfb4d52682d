package com.mellatro.ivf.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.faq.fragment.FAQFragmentV2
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
import com.mellatro.ivf.ui.fragments.FeatureDetailFragment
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
import com.mellatro.ivf.ui.model.Article
import com.mellatro.ivf.ui.model.ComingSoon
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.personalboard.fragment.CreatePersonalBoardFragment
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardDetailFragment
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.realm.Realm
import java.util.Date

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

    // Read through the application each time, so every screen shares one analytics instance.
    val mixpanel: MixpanelAPI
        get() = (application as IVFApplication).mixpanel

    private fun restartActivity() {
        // Close the current activity and restart it by launching the same activity with updated language
        val intent = intent
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The second assignment replaces the first, so only FLAG_ACTIVITY_CLEAR_TOP is set when
        // the activity relaunches; combining both would need "or".
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // finish() comes before startActivity so the old instance is already closing when the
        // relaunched one, with the new language resources, is created.
        finish()
        startActivity(intent)
    }

    override fun onDestroy() {
        // Tracking and flushing run before super.onDestroy() so the event is sent while the
        // activity and its application are still live.
        mixpanel.track("App Closed")
        mixpanel.flush()
        super.onDestroy()
    }

    override fun onLanguageSwitch(languageCode: String) {
        restartActivity()

    }

    // Builds a non-cancellable popup about a failed payment method whose only ways out both end
    // the app.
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
                    // This flag goes on the activity's own launch intent, not on
                    // subscriptionIntent, so it does not change how the store page is opened.
                    this@MainActivity.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(subscriptionIntent)
                    // After sending the user to the store, every activity in this task is closed,
                    // so the app does not continue while the payment method is unresolved.
                    finishAffinity()
                }

                override fun onDismiss() {
                    // Dismissing the dialog also closes the whole task; the user cannot go on past
                    // a payment error from this dialog.
                    finishAffinity()
                }
            },
            false
        ).show(supportFragmentManager, "SubscriptionDialog")
    }


    val currentPage: Int
        get() = findViewById<ViewPager2>(R.id.viewpager).currentItem


    private fun reloadMedicineFragmentforMixpanel() {
        // Only the page currently shown in the pager is refreshed; the other pages keep their data
        // until they are refreshed by other means.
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
        // boardId must not be null here; a null id throws a NullPointerException before any
        // fragment is created.
        val fragment = PersonalBoardDetailFragment.newInstance(boardId!!)
        startFragment(fragment, true)
    }

    // With no arguments this opens the old paywall and sends no feature name.
    private fun redirectToPayWallBasedOnType(
        payWallType: PaywallType = PaywallType.OLD,
        featureName: String? = null
    ) {
        // The bottom navigation is put back to its default state before leaving, so it does not
        // stay mid-animation when the user comes back.
        BottomNavAnimationUtils(this).animateToDefaultState()
        val payWallIntent = Intent(this, OnboardingActivity::class.java)
        payWallIntent.putExtra("redirectToPaywall", true)
        // The "featureName" extra is only added when a name is given, so the onboarding screen
        // must allow for it to be missing.
        featureName?.let {
            payWallIntent.putExtra("featureName", featureName)
        }
        payWallIntent.putExtra("payWallType", payWallType.code)
        startActivity(payWallIntent)
    }


    override fun onStartMyFreeTrialClick(featureName: String) {

        when (featureName) {
            // Both journey feature names go straight to the PlusNew paywall; every other feature
            // first shows its description screen inside this activity.
            FeatureName.IvfJourney.featureName, FeatureName.IvfJourneyFromTreatment.featureName -> {
                redirectToPayWallBasedOnType(
                    payWallType = PaywallType.PlusNew,
                    featureName = featureName
                )
            }
            else -> {
                val fragment = DiscomfortFeatureDescNoSubFragment.newInstance(featureName)

                // Added without a back stack entry, so Back does not return to the screen that was
                // shown before it.
                AppUtil.startFragment(
                    fragment,
                    supportFragmentManager,
                    R.id.container, false, false, null
                )
            }
        }
    }


    override fun goToFeatureDetail(featureName: String) {
        redirectToPayWallBasedOnType(
            payWallType = PaywallType.PlusShort,
            featureName = featureName
        )
    }

    override fun onArticleClicked(article: Article) {
        // The read flag is only written when it changes, which avoids opening a Realm transaction
        // for articles already read.
        if (!article.read) {
            val realm = Realm.getDefaultInstance()
            // Setting a field on a Realm-managed object is only allowed inside a write
            // transaction, so the flag is changed here rather than directly.
            realm.executeTransaction {
                article.read = true
            }
            // The Realm instance taken above is closed once the write is done so it is not left
            // open.
            realm.close()
        }
        val fragment = ArticleDetailFragment.getInstance(article)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.container, true, false, null
        )
    }

    override fun onExternalArticleClicked(linkCheck: String?) {
        // Null or empty links are ignored, so nothing is opened.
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

    // Undoes full-screen mode before going back: from API 30 the system bars are shown again and
    // the decor fits them once more; on older versions the no-limits layout flag is cleared.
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
        // The pop runs after the window is restored, so the screen below is laid out with the
        // system bars present.
        supportFragmentManager.popBackStack()
    }

    override fun onTreatmentCycleOkButtonClicked(
        dropDownId: String,
        dropDownName: String,
        selectedPosition: Int
    ) {
        Log.i("DropDown id $dropDownId")
    }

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


    override fun onBackButtonPressedFromMedDetails() {
        // Page 1 of the pager is assumed to be MainMedicationFragment; any other fragment there
        // makes this cast throw.
        val myMedFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        // The details screen is popped first, then the medication list below it is reloaded for
        // today's date.
        supportFragmentManager.popBackStack()
        // Only a MedicationFragment in the first inner slot is refreshed; any other fragment there
        // is left as it is.
        when (val currentFragment = myMedFragment.getInsideFragment(0)) {
            is MedicationFragment -> {
                Log.i("Comes in ondelete")
                currentFragment.populateData()
                currentFragment.populateCustomCalendar()
                // The calendar is moved to today before today's medications are loaded, so the
                // list and the selected date match.
                currentFragment.customCalendarUtil?.scrollToParticularDate(IVFDateUtils.getTodaysDate())
                currentFragment.loadUserMedicationsByDate(IVFDateUtils.getTodaysDate())
            }
        }
        // The status bar colour is set for page 1, the medication page that is now shown.
        changeStatusBarColor(1)
    }

    override fun onMedicineDelete() {
        Log.i("Comes in onMedicineDelete")


        // The pager is moved to the medication page first, so the refreshed list is the one
        // visible after a delete.
        findViewById<ViewPager2>(R.id.viewpager).currentItem = 1

        // As on back from details, page 1 must be a MainMedicationFragment or the cast throws.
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

}
