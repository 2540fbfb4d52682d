package com.mellatro.ivf.ui.activity

import android.view.MotionEvent
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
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
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.JsonNodeViewEngine
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview

class MainActivity : BaseActivity(), JsonNodeViewEngine.OnNodeInteractionListener,
    MainMedicationFragment.OnFragmentInteractionListener,
    MedicationFragment.OnFragmentInteractionListener,
    MyMedFragment.OnFragmentInteractionListener,
    SearchAddMedFragment.OnFragmentInteractionListener,
    AddMedicationFrequencyFragment.OnFragmentInteractionListener,
    AddMedicationFragment.OnFragmentInteractionListener,
    FaqFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener,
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
    MedicationNotesFragment.OnMedicationNotesInteraction, WelcomeScreenFragment.OnboardNodeFlowStart,
    CreatePersonalBoardFragment.OnFragmentInteraction,
    PersonalBoardDetailFragment.OnFragmentInteraction {


    lateinit var pagerAdapter: HomeViewPager

    /**
     * Sets up the home view pager, its page-change handling and the click and touch
     * listeners of the bottom navigation and add-medicine controls.
     */
    private fun tabIntegration() {
        pagerAdapter = HomeViewPager(this)

        findViewById<ViewPager2>(R.id.viewpager)?.adapter = pagerAdapter

        // Keeps up to three pages on each side of the current one alive, so switching between the
        // home, medication and community tabs does not recreate their fragments.
        findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 3
        // The first callback below only fires on a later page change, so the status bar colour for
        // the page shown at start-up is applied here directly.
        changeStatusBarColor(findViewById<ViewPager2>(R.id.viewpager)?.currentItem ?: 0)

        // Two page-change callbacks are registered; both run on each selection, this one for the
        // status bar and the medicine reload, the next one for the centre button and the forum.
        findViewById<ViewPager2>(R.id.viewpager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                changeStatusBarColor(position)
                reloadMedicineFragmentforMixpanel()
            }
        })

        // Paging is driven only by the bottom navigation buttons; swiping is switched off so the
        // pager cannot leave a tab without the nav selector and status bar state following it.
        findViewById<ViewPager2>(R.id.viewpager)?.isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewpager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                Log.i("Page $position")

                when (position) {
                    0 -> {
                        // On the home and medication tabs the centre button is re-enabled; other
                        // positions leave its enabled state as it was.
                        findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = true
                    }

                    1 -> {
                        findViewById<ConstraintLayout>(R.id.buttonContainer).isEnabled = true
                    }

                    2 -> {
                        // The forum tab is refreshed only through the ban check; the current forum
                        // sub-tab is taken from the inner pager at the time the check completes.
                        forumListeners.checkUserBlockStatus(PreferenceHelper.isUserBannedFromForum(this@MainActivity)) {
                            findViewById<ViewPager2>(R.id.viewPagerForum)?.let {
                                forumListeners.onTabSelected(it.currentItem)
                            }
                        }

                    }
                }
                // Calls the base callback after the per-page handling; its position argument is
                // the same one used above.
                super.onPageSelected(position)
            }
        })

        // The profile and more red dots are set from their saved preference flags when the tabs
        // are built, so they survive a restart of the activity.
        val bnaUtils = BottomNavAnimationUtils(this)
        bnaUtils.redDotVisibilityControl(
            PreferenceHelper.getRedDotInProfileNav(this),
            findViewById<ImageView>(R.id.navProfileRedDot)
        )
        val bnaUtils2 = BottomNavAnimationUtils(this)
        bnaUtils2.redDotVisibilityControl(PreferenceHelper.getRedDotInMoreNav(this), findViewById<ImageView>(R.id.navMoreRedDot))

        /** BOTTOM NAVIGATION BAR LISTENERS **/
        findViewById<CustomTextview>(R.id.navHome).setOnClickListener {
            mixpanel.track(resources.getString(R.string.nav_home_click))
            AppUtil.pushInAnimation(it, this)
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(0))
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
        }

        findViewById<CustomTextview>(R.id.navMeds).setOnClickListener {
            mixpanel.track(resources.getString(R.string.nav_meds_click))
            AppUtil.pushInAnimation(it, this)
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(1))
            // The reload is deferred to the lifecycle scope, so it runs only once the activity is
            // at least created and is cancelled with it.
            lifecycleScope.launchWhenCreated {
                reloadMedicineFragmentforMixpanel()
            }
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout)?.transitionToStart()
        }

        findViewById<CustomTextview>(R.id.navCommunity).setOnClickListener { view ->
            mixpanel.track(resources.getString(R.string.nav_profile_click))
            // The community button uses the second push animation with the view's own context,
            // unlike the home and medication buttons.
            AppUtil.pushInAnimation2(view, view.context)
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout).transitionToStart()
            BottomNavAnimationUtils(this).navSelectorFunctionality(pagerAdapter.getItem(2))
            // Tapping the community button while the community page is already shown counts as a
            // reselect of the current forum sub-tab, which the forum listener handles.
            if (findViewById<ViewPager2>(R.id.viewpager)?.currentItem == 2) {
                findViewById<ViewPager2>(R.id.viewPagerForum)?.currentItem?.let { forumListeners.onTabReselected(it) }
            }
        }

        findViewById<CustomTextview>(R.id.navMore).setOnClickListener {
            // The more red dot is cleared in preferences first and then redrawn from the stored
            // flag, so the view and the saved state stay in step.
            PreferenceHelper.showRedDotInMoreNav(this, false)
            BottomNavAnimationUtils(this).redDotVisibilityControl(
                PreferenceHelper.getRedDotInMoreNav(this),
                findViewById<ImageView>(R.id.navMoreRedDot)
            )
            mixpanel.track(resources.getString(R.string.nav_more_click))
            AppUtil.pushInAnimation(it, this)
            findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout).transitionToStart()
            // The more button opens a fragment on top of the pager instead of selecting a page, so
            // the pager position is left unchanged.
            startFragment(MoreNavFragment())
        }

        /** THIS OPENS DIALOGS WHEN USER TAP ** ADD MEDICINE OR LOG MY PROGRESS BUTTON **/
        findViewById<ConstraintLayout>(R.id.buttonContainer).setOnClickListener { view ->
            when (findViewById<ViewPager2>(R.id.viewpager).currentItem) {
                // For the home and medication pages the centre button opens the add dialogs for
                // the current page; on the community page it starts a new forum post instead.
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
                // A finger lifted on the mask runs the same centre button handling as a tap on the
                // button itself, so tapping outside the opened dialogs closes them.
                MotionEvent.ACTION_UP -> {

                    BottomNavAnimationUtils(this).centerButtonWork(
                        pagerAdapter,
                        findViewById<ConstraintLayout>(R.id.buttonContainer),
                        findViewById<ViewPager2>(R.id.viewpager).currentItem
                    )
                }
            }
            // The touch is always consumed so it never reaches views under the mask while it is
            // shown.
            return@setOnTouchListener true
        }

        /** IN MY_MEDICATION_FRAGMENT **/
        findViewById<Group>(R.id.groupAddaMed).setOnClickListener { view ->
            Log.i("Pos " + findViewById<ViewPager2>(R.id.viewpager).currentItem)
            // Page 0 is tracked as the home add-a-med event; every other page is tracked as the
            // medication add-a-med event.
            if (findViewById<ViewPager2>(R.id.viewpager).currentItem == 0) {
                mixpanel.track(resources.getString(R.string.home_add_a_med_click))
            } else {
                mixpanel.track(resources.getString(R.string.med_add_a_med_click))
            }
            AppUtil.pushInAnimation(view, this)
            // The centre button animation is reset to its default state before the add screen
            // opens, so it is not left expanded behind it.
            BottomNavAnimationUtils(this).animateToDefaultState()
            // False starts adding a new medicine; the edit button below passes true for the same
            // flow.
            onAddMedicineClicked(false)
        }

        /** IN MY_MEDICATION_DETAIL_FRAGMENT **/
        findViewById<Group>(R.id.groupEditAMed).setOnClickListener { view ->
            mixpanel.track(resources.getString(R.string.med_edit_medicine_button_click))
            AppUtil.pushInAnimation(view, this)
            BottomNavAnimationUtils(this).animateToDefaultState()
            onAddMedicineClicked(true)
        }

        // Marks the bottom nav item for the pager's starting page, since no button click has
        // selected it yet.
        BottomNavAnimationUtils(this).navSelectorFunctionality(
            pagerAdapter.getItem(findViewById<ViewPager2>(R.id.viewpager).currentItem)
        )


    }


}
