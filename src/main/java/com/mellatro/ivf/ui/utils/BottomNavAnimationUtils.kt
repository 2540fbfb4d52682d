/*
 * Drives the bottom navigation bar of MainActivity: which tab looks selected, whether the bar is
 * slid off screen, and whether the center button's MotionLayout dialog is open or closed. Tab
 * changes enter through navSelectorFunctionality, which restyles the bar and moves the main
 * ViewPager2, then asks bottomNavigationVisibilityHandler whether the bar should show for the new
 * page's scroll position. Scroll listeners installed by handleScrollView and forumScrollController
 * make the same decision while the user scrolls. Center-button taps go through centerButtonWork,
 * which opens or closes the dialog with endTransitionDesign or startTransitionDesign and fades the
 * dialog rows with animateDialogContents. Every slide of the bar runs through the suspend
 * bottomNavigationTransition, which stores its last direction in playAnimation for
 * handleScrollView to read. Views are looked up by id on the activity on each call, so the
 * activity's layout must be inflated before any method here runs.
 */
package com.mellatro.ivf.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.ForumListeners
import com.mellatro.ivf.ui.forum.ForumMainFragment
import com.mellatro.ivf.ui.forum.fragments.ListFragmentExperimental
import com.mellatro.ivf.ui.forum.fragments.homepage.HomeForumListFragment
import com.mellatro.ivf.ui.fragments.JsonNodeEntryPointFragment
import com.mellatro.ivf.ui.fragments.MainMedicationFragment
import com.mellatro.ivf.ui.fragments.MedicationFragment
import com.mellatro.ivf.ui.fragments.MyMedFragment
import com.mellatro.ivf.ui.utils.AppUtil.dp2px
import com.mellatro.ivf.ui.utils.AppUtil.performHapticFeedback
import com.mellatro.ivf.ui.utils.AppUtil.pushInAnimation
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomScrollView
import com.mellatro.ivf.ui.view.CustomTextview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no view references of its own: every call finds its views on the bound activity.
 * Coroutines are launched in the activity's lifecycleScope, so pending delays and launched work
 * are cancelled together with that lifecycle.
 */
class BottomNavAnimationUtils(val activity: MainActivity) {
    /**
     * Direction of the most recent bottomNavigationTransition call: true after the bar was slid
     * down out of view, false after it was brought back. handleScrollView reads it so that a
     * mid-page scroll re-shows the bar only when it is currently hidden.
     */
    private var playAnimation = false
    private var listener : ForumListeners? = null
    /**
     * Handles a tap on either the center button container or the edit-a-med group. Nothing happens
     * unless inner page 0 of the medication tab (pager item 1) is a MedicationFragment. The cases
     * are checked in order. While that fragment is in edit mode, any tap reverts the button to the
     * plus look and switches to list mode. A tap on the edit group plays the edit transition and
     * turns the button into a tick. A tap on the button container toggles the dialog and records a
     * per-tab event when closing it.
     */
    fun centerButtonWork(
        pagerAdapter: MainActivity.HomeViewPager,
        view: View,
        currentPage: Int
    ) {
        // The press animation runs on every tap, including taps that match none of the branches
        // below.
        pushInAnimation(view,activity)
        val medFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        if(medFragment.getInsideFragment(0) is MedicationFragment) {
            val fragment = medFragment.getInsideFragment(0) as MedicationFragment
            // Edit mode is checked before the tapped view is compared, so tapping either the
            // container or the edit group leaves edit mode.
            if(fragment.isEdit) {
                // The first transitionToStart rewinds whichever transition is current, for example
                // the edit one. setTransition then selects the button-press transition, and the
                // second transitionToStart puts the layout at that transition's start, where the
                // dialog is closed.
                activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
                activity.findViewById<MotionLayout>(R.id.motionLayout)
                    .setTransition(R.id.buttonPressTransition)
                activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
                activity.findViewById<ConstraintLayout>(R.id.buttonContainer)
                    .setBackgroundResource(R.drawable.nav_button_background)
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        activity.resources,
                        R.drawable.icon_nav_plus,
                        activity.theme
                    )
                )
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
                    ContextCompat.getColorStateList(activity, R.color.color_white)
                val params =
                    activity.findViewById<ImageView>(R.id.bottomNavPlusButton).layoutParams as ConstraintLayout.LayoutParams
                // Restores the even 21 dp inset used with the plus icon; the edit branch below
                // uses 26 dp top and bottom around the tick.
                params.setMargins(
                    dp2px(21f),
                    dp2px(21f),
                    dp2px(21f),
                    dp2px(21f)
                )
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton)
                    .layoutParams = params
                fragment.switchMode("list")
            }
            else if(view == activity.findViewById<Group>(R.id.groupEditAMed)) {
                // Selects a different transition from the plus dialog and plays it to its end.
                // While this transition is current, endState refers to edit mode.
                // bottomNavigationTransition only compares currentState with endState, so it
                // treats edit mode the same way as an open dialog.
                activity.findViewById<MotionLayout>(R.id.motionLayout)
                    .setTransition(R.id.editMedTransition)
                activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
                activity.findViewById<ConstraintLayout>(R.id.buttonContainer)
                    .setBackgroundResource(R.drawable.nav_ok_button_background)
                // Clearing the tint lets the ok background drawable show its own colors instead of
                // any white tint left on the container by endTransitionDesign.
                activity.findViewById<ConstraintLayout>(R.id.buttonContainer).backgroundTintList =
                    null
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton).setImageDrawable(
                    ResourcesCompat.getDrawable(
                        activity.resources,
                        R.drawable.icon_nav_tick,
                        activity.theme
                    )
                )
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
                    ContextCompat.getColorStateList(activity, R.color.color_white)
                val params =
                    activity.findViewById<ImageView>(R.id.bottomNavPlusButton).layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(
                    dp2px(21f),
                    dp2px(26f),
                    dp2px(21f),
                    dp2px(26f)
                )
                activity.findViewById<ImageView>(R.id.bottomNavPlusButton)
                    .layoutParams = params
                activity.mixpanel.track(activity.resources.getString(R.string.med_edit_click))
                fragment.switchMode("edit")
            }
            else if (view == activity.findViewById<ConstraintLayout>(R.id.buttonContainer)) {
                // The dialog counts as open only when the MotionLayout sits exactly at its end
                // state. A layout still mid-transition counts as closed, so a tap during the
                // opening animation calls endTransitionDesign again rather than closing.
                if (activity.findViewById<MotionLayout>(R.id.motionLayout).currentState != activity.findViewById<MotionLayout>(
                        R.id.motionLayout
                    ).endState
                ) {
                    endTransitionDesign(view, currentPage)
                } else {

                    startTransitionDesign(view)
                    // currentPage only selects the analytics event. Any value other than 0, 1 or 2
                    // closes the dialog without tracking anything.
                    when (currentPage) {
                        0 -> {
                            activity.mixpanel.track(activity.resources.getString(R.string.bottom_nav_home_close_click))
                        }
                        1 -> {
                            activity.mixpanel.track(activity.resources.getString(R.string.bottom_nav_meds_close_click))
                        }
                        2 -> {
                            activity.mixpanel.track(activity.resources.getString(R.string.bottom_nav_my_journey_close_click))

                        }
                    }
                }
                // Runs after both directions of the toggle, so tapping the container always sends
                // the medicine history MotionLayout back to its start.
                activity.findViewById<MotionLayout>(R.id.medicineHistoryMotionLayout).transitionToStart()
            }
        }
    }

    /**
     * Closes the dialog. It clears the tint on the tapped view, makes the plus icon white and
     * plays the MotionLayout back to its start. It then fades each dialog row out while sliding it
     * down by its offset from populateHashMap. The row animation is launched in a coroutine, so it
     * plays alongside the MotionLayout transition, not after it.
     */
    private fun startTransitionDesign(view: View) {
        view.backgroundTintList = null
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
            ContextCompat.getColorStateList(activity, R.color.color_white)
        activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        activity.lifecycleScope.launch {
            val views = populateHashMap()
            animateDialogContents(views = views, start = true)
        }
    }

    /**
     * Opens the dialog, mirroring startTransitionDesign. The button background is tinted white and
     * the icon takes the tab color, then the rows fade in and slide back to translationY 0 over
     * 500 ms.
     */
    private fun endTransitionDesign(view: View, currentPage: Int) {
        view.backgroundTintList =
            ContextCompat.getColorStateList(activity, R.color.color_white)
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
            ContextCompat.getColorStateList(
                activity, if (currentPage ==
                    2
                ) R.color.colorSea else R.color.color_purple
            )
        activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
        activity.lifecycleScope.launch {
            val views = populateHashMap()
            animateDialogContents(views = views, start = false)
        }
    }

    /**
     * Closes the dialog without a tap, always passing the button container as the view whose tint
     * is cleared.
     */
    fun animateToDefaultState() {
        val view = activity.findViewById<ConstraintLayout>(R.id.buttonContainer)
        startTransitionDesign(view)
    }


    /**
     * Applies the look of the tab holding the given fragment: the selector indicator, which dialog
     * groups show, icon and text colors, and the mask tint. It then moves the main ViewPager2 to
     * that tab (home 0, meds 1, forum 2) and calls viewHandler. Along the way it picks the scroll
     * view whose position decides bar visibility and passes it to
     * bottomNavigationVisibilityHandler. A null fragment, or any other type, skips every branch;
     * scrollView stays null and scrolling stays enabled, which ends with the bar shown.
     */
    fun navSelectorFunctionality(
        fragment: Fragment?,
    ) {
        // Control Visibility accordingly
        activity.findViewById<ConstraintLayout>(R.id.buttonContainer)
            .setBackgroundResource(R.drawable.nav_button_background)

        // Stays null for the forum tab, the first meds page, a meds tab that is not attached yet,
        // and any other fragment. Null tells bottomNavigationVisibilityHandler to ignore scroll
        // position.
        var scrollView: NestedScrollView? = null
        // Only the meds tab changes this. It becomes false when the current meds page's list is
        // empty, so an empty list that cannot scroll still keeps the bar visible.
        var scrollingEnabled = true
        when (fragment) {
            is JsonNodeEntryPointFragment -> {
                Log.i("ViewPager Section :: One")
                // The first-visit scroll view is used when it is present in the layout; otherwise
                // the regular content scroll view is used.
                scrollView =
                    if (activity.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer) == null) activity.findViewById<CustomScrollView>(
                        R.id.scrollViewContentContainer
                    ) else activity.findViewById<CustomScrollView>(R.id.scrollViewFirstVisitContainer)
                activity.findViewById<ImageView>(R.id.navHomeSelector).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.navMedsSelector).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.navProfileSelector).visibility = View.GONE
                activity.findViewById<Group>(R.id.groupAddaMed).visibility = View.VISIBLE
                activity.findViewById<Group>(R.id.groupGoToNextStep).visibility = View.VISIBLE
                activity.findViewById<Group>(R.id.groupEditAMed).visibility = View.GONE
                activity.findViewById<Group>(R.id.groupMyTreatment).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.imageViewLockedStartATreatment).visibility =
                    View.GONE
                activity.findViewById<CustomImageButton>(R.id.buttonForcefulMenu).visibility =
                    View.GONE
                activity.findViewById<CustomTextview>(R.id.navMeds)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_meds_icon, 0, 0)
                activity.findViewById<CustomTextview>(R.id.navCommunity)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        R.drawable.nav_community_icon,
                        0,
                        0
                    )
                activity.findViewById<ImageView>(R.id.maskContainer).backgroundTintList =
                    ContextCompat.getColorStateList(activity, R.color.color_purple_dark)
                activity.findViewById<CustomTextview>(R.id.navHome)
                    .setTextColor(ContextCompat.getColor(activity, R.color.color_purple))
                activity.findViewById<CustomTextview>(R.id.navCommunity)
                    .setTextColor(ContextCompat.getColor(activity, R.color.color_black))
                TextViewCompat.setCompoundDrawableTintList(
                    activity.findViewById<CustomTextview>(R.id.navHome),
                    ContextCompat.getColorStateList(activity, R.color.color_purple)
                )
                // On this tab the red dot only follows the stored flag; the meds branch clears the
                // flag before reading it.
                val isRedDotShowing = PreferenceHelper.getRedDotInMedNav(activity)
                val view = activity.findViewById<ImageView>(R.id.navMedsRedDot)
                redDotVisibilityControl(isRedDotShowing = isRedDotShowing, view = view)
                activity.findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                viewHandler(0)
            }
            is MainMedicationFragment -> {
                Log.i("ViewPager Section :: Two")
                // Check for isAttached
                if (fragment.attached) {
                    // The ?. call yields null when medViewpager is not in the layout. In that case
                    // neither when branch runs and scrollView stays null.
                    val currentFragmentIndex =
                        activity.findViewById<ViewPager2>(R.id.medViewpager)?.currentItem
                    var dummy: Boolean?
                    when (currentFragmentIndex) {
                        0 -> {  // if Edit view is currently showing
                            // Index 0 is cast to MedicationFragment and index 1 to MyMedFragment;
                            // either cast throws if the page has another type.
                            val medicationFragment =
                                fragment.getInsideFragment(currentFragmentIndex) as MedicationFragment
                            dummy = !medicationFragment.medicationEmpty
                            scrollingEnabled = dummy
                        }
                        1 -> {  // if MyMed.kt is currently showing
                            val myMedFragment =
                                fragment.getInsideFragment(currentFragmentIndex) as MyMedFragment
                            dummy = !myMedFragment.myMedEmpty
                            scrollingEnabled = dummy
                        }
                    }
                    // The first meds page has no scroll view to watch, so null sends the handler
                    // straight to showing the bar. The second page watches scrollViewMyMeds.
                    if (currentFragmentIndex == 0) {
                        scrollView = null
                    } else if (currentFragmentIndex == 1) {
                        scrollView = activity.findViewById<CustomScrollView>(R.id.scrollViewMyMeds)
                    }
                    // MARK:- Meds RedDot Logic
                    activity.findViewById<ImageView>(R.id.navMedsSelector).visibility = View.VISIBLE
                    activity.findViewById<ImageView>(R.id.navHomeSelector).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.navProfileSelector).visibility = View.GONE
                    // The stored flag is cleared before it is read back, so visiting this tab
                    // always fades the red dot out.
                    PreferenceHelper.showRedDotInMedNav(activity, false)
                    val isRedDotShowing = PreferenceHelper.getRedDotInMedNav(activity)
                    val view = activity.findViewById<ImageView>(R.id.navMedsRedDot)
                    redDotVisibilityControl(isRedDotShowing = isRedDotShowing, view = view)

                    activity.findViewById<Group>(R.id.groupAddaMed).visibility = View.VISIBLE
                    activity.findViewById<Group>(R.id.groupGoToNextStep).visibility = View.GONE
                    activity.findViewById<Group>(R.id.groupEditAMed).visibility = View.VISIBLE
                    activity.findViewById<Group>(R.id.groupMyTreatment).visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.imageViewLockedStartATreatment).visibility =
                        View.GONE
                    activity.findViewById<CustomImageButton>(R.id.buttonForcefulMenu).visibility =
                        View.GONE
                    activity.findViewById<CustomTextview>(R.id.navMeds).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.nav_meds_icon_selected,
                        0,
                        0
                    )
                    activity.findViewById<CustomTextview>(R.id.navCommunity)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            R.drawable.nav_community_icon,
                            0,
                            0
                        )
                    activity.findViewById<ImageView>(R.id.maskContainer).backgroundTintList =
                        ContextCompat.getColorStateList(activity, R.color.colorDarkTeal)
                    activity.findViewById<CustomTextview>(R.id.navHome)
                        .setTextColor(ContextCompat.getColor(activity, R.color.color_black))
                    activity.findViewById<CustomTextview>(R.id.navCommunity)
                        .setTextColor(ContextCompat.getColor(activity, R.color.color_black))
                    TextViewCompat.setCompoundDrawableTintList(
                        activity.findViewById<CustomTextview>(R.id.navHome),
                        ContextCompat.getColorStateList(activity, R.color.color_black)
                    )
                    activity.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
                    viewHandler(1)
                } else {
                    // Only the toast appears: selectors, groups and the pager keep their previous
                    // state.
                    Toast.makeText(activity, "Meds screen not attached yet", Toast.LENGTH_SHORT)
                        .show()
                }
            }
            is ForumMainFragment -> {
                // The forum tab hides the three medication groups and shows the my-treatment group
                // and the force-menu button. A click on that button only brings the bar back.
                activity.findViewById<ImageView>(R.id.navHomeSelector).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.navMedsSelector).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.navProfileSelector).visibility = View.VISIBLE
                activity.findViewById<Group>(R.id.groupGoToNextStep).visibility = View.GONE
                activity.findViewById<Group>(R.id.groupEditAMed).visibility = View.GONE
                activity.findViewById<Group>(R.id.groupAddaMed).visibility = View.GONE
                activity.findViewById<Group>(R.id.groupMyTreatment).visibility = View.VISIBLE
                activity.findViewById<CustomImageButton>(R.id.buttonForcefulMenu).visibility =
                    View.VISIBLE
                // setOnClickListener replaces the previous listener, so selecting this tab again
                // does not add extra click handlers.
                activity.findViewById<CustomImageButton>(R.id.buttonForcefulMenu).setOnClickListener {
                    manuallyShowBottomNav()
                }
                // Groups Handling
                activity.findViewById<CustomTextview>(R.id.textViewRestartCurrentTreatment).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (UserServices.showNoSubLayout(activity)) R.drawable.locked_icon
                    else 0, 0, R.drawable.ic_restart_treatment_sea, 0
                )
                // Delete a treatment cycle
                activity.findViewById<CustomTextview>(R.id.textViewDeleteATreatmentCycle).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (UserServices.showNoSubLayout(activity)) R.drawable.locked_icon
                    else 0, 0, R.drawable.ic_delete_filled_red, 0
                )
                // The same showNoSubLayout check drives the lock icons on the restart and delete
                // rows above and this lock image, so all three appear or disappear together.
                activity.findViewById<ImageView>(R.id.imageViewLockedStartATreatment).visibility =
                    if (UserServices.showNoSubLayout(activity)) View.VISIBLE else View.GONE
                activity.findViewById<CustomTextview>(R.id.navCommunity)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        R.drawable.nav_community_selected_icon,
                        0,
                        0
                    )
                activity.findViewById<CustomTextview>(R.id.navHome)
                    .setTextColor(ContextCompat.getColor(activity, R.color.color_black))
                activity.findViewById<CustomTextview>(R.id.navCommunity)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorSea))
                TextViewCompat.setCompoundDrawableTintList(
                    activity.findViewById<CustomTextview>(R.id.navHome),
                    ContextCompat.getColorStateList(activity, R.color.color_black)
                )
                activity.findViewById<CustomTextview>(R.id.navMeds)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_meds_icon, 0, 0)
                activity.findViewById<ImageView>(R.id.maskContainer).backgroundTintList =
                    ContextCompat.getColorStateList(activity, R.color.colorSea)
                activity.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
                viewHandler(2)
            }
        }

        // Runs after every branch, including the unattached meds case and unrecognized fragments.
        bottomNavigationVisibilityHandler(
            scrollView = scrollView,
            scrollingEnabled = scrollingEnabled,
            fragment = fragment
        )

    }

    /**
     * Ties bar visibility to the forum lists. For ListFragmentExperimental it adds a RecyclerView
     * scroll listener: on each scroll state change the bar hides when the list can no longer
     * scroll down and shows otherwise. When the RecyclerView is null, nothing is wired. For
     * HomeForumListFragment the bar is only shown once.
     */
    fun forumScrollController(
        fragment: Fragment,
    ) {
        // Forum Main List Fragment
        if (fragment is ListFragmentExperimental) {
            val scrollView = fragment.getRecyclerView()
            if (scrollView != null) {
                scrollView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        activity.lifecycleScope.launch {
                            // canScrollVertically(1) is false at the bottom of the list and also
                            // when the list is too short to scroll, so a short list hides the bar
                            // as well.
                            if (!scrollView.canScrollVertically(1)) {
                                bottomNavigationTransition(true)
                            } else {
                                bottomNavigationTransition(false)
                            }
                        }
                    }
                })
            }
        }
        if (fragment is HomeForumListFragment) {
            manuallyShowBottomNav()
        }
    }

    /**
     * Decides once, at tab change, whether the bar should show. With a scroll view at the bottom,
     * or with content that fits, the bar hides; the exception is meds pager index 1 with scrolling
     * disabled, where it shows. At the top the bar shows, and anywhere in between nothing changes.
     * Without a scroll view the bar is shown. Example: the MyMeds list is empty, so
     * canScrollVertically(1) is false, currentItem is 1 and scrollingEnabled is false, and the bar
     * shows.
     */
    private fun bottomNavigationVisibilityHandler(
        scrollView: NestedScrollView?,
        scrollingEnabled: Boolean,
        fragment: Fragment?,
    ) {
        if (scrollView != null) {
            activity.lifecycleScope.launch {
                if (!scrollView.canScrollVertically(1)) {
                    // Checks the main pager index rather than the fragment, so scrollingEnabled
                    // only matters while the meds tab is current.
                    if (activity.findViewById<ViewPager2>(R.id.viewpager).currentItem == 1 && !scrollingEnabled) {
                        bottomNavigationTransition(false)
                    } else {
                        bottomNavigationTransition(true)
                    }
                } else {
                    // A scroll view that is neither at the top nor at the bottom leaves the bar in
                    // whatever state it already has.
                    if (!scrollView.canScrollVertically(-1)) {
                        bottomNavigationTransition(false)
                    }
                }
            }
        } else {
            if (fragment is ForumMainFragment) {
                // The bottom nav is always shown for this fragment
                manuallyShowBottomNav()
            } else {
                activity.lifecycleScope.launch {
                    bottomNavigationTransition(false)
                }
            }
        }
    }

    /**
     * Slides the bar back to its resting place. For bottomNavigationTransition, false means show
     * and true means slide down out of view.
     */
    fun manuallyShowBottomNav() {
        activity.lifecycleScope.launch {
            bottomNavigationTransition(false)
        }
    }

    /**
     * Pushes the bar off the bottom of the screen. The center button stays in place if the
     * MotionLayout is at its end state; see bottomNavigationTransition.
     */
    fun manuallyHideBottomNav() {
        activity.lifecycleScope.launch {
            bottomNavigationTransition(true)
        }
    }

    /**
     * Adjusts the dialog for the user type stored in preferences. Follower users lose the center
     * view and the add-a-med and my-treatment groups, and the button container is forced visible.
     * The first dialog container shrinks to a height of 90 dp, and its edit row is relabelled and
     * re-iconed as the medicine history log.
     */
    private fun viewHandler(position: Int) {
        if (PreferenceHelper.getUser(activity).userType == USER_TYPE.FOLLOWER.userType) {
            activity.findViewById<View>(R.id.viewCenter).visibility = View.GONE
            // INVISIBLE rather than GONE keeps the groups' space in the ConstraintLayout, so views
            // constrained to them stay where they are.
            activity.findViewById<Group>(R.id.groupAddaMed).visibility = View.INVISIBLE
            activity.findViewById<Group>(R.id.groupMyTreatment).visibility = View.INVISIBLE
            activity.findViewById<ConstraintLayout>(R.id.buttonContainer).visibility = View.VISIBLE
            // Reduce Height
            val params =
                activity.findViewById<ConstraintLayout>(R.id.firstDialogContainer).layoutParams as ConstraintLayout.LayoutParams
            params.height = dp2px(90f)
            activity.findViewById<ConstraintLayout>(R.id.firstDialogContainer).layoutParams = params
            activity.findViewById<CustomTextview>(R.id.textViewEditAMed).text =
                activity.getString(R.string.meds_medHistoryLog)
            activity.findViewById<ImageView>(R.id.buttonEditAMed).setImageDrawable(
                ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.ic_medicine_history,
                    activity.theme
                )
            )
        } else {
            // For all other users the first dialog container gets a minimum height of 150 dp.
            activity.findViewById<ConstraintLayout>(R.id.firstDialogContainer)
                .setMinHeight(dp2px(150f))
        }
    }

    /**
     * Keeps the bar in step with a NestedScrollView while the user scrolls: hide at the bottom,
     * show at the top, and mid-page show only if playAnimation says the bar is hidden. Example:
     * the user reaches the bottom, the bar hides and playAnimation becomes true. Scrolling back up
     * to scrollY 400 finds both directions scrollable, so the bar shows and playAnimation becomes
     * false; after that, mid-page scrolls do nothing.
     */
    fun handleScrollView(scrollView: NestedScrollView) {
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            activity.lifecycleScope.launch {
                if (!scrollView.canScrollVertically(1)) {
                    bottomNavigationTransition(true)
                } else {
                    // At the top, where upward scrolling is not possible or scrollY is 0, the else
                    // branch always shows the bar.
                    if (scrollView.canScrollVertically(-1) && scrollY != 0) {
                        if (playAnimation) {
                            bottomNavigationTransition(false)
                        }
                    } else {
                        bottomNavigationTransition(false)
                    }
                }
            }
        })
    }

    /**
     * Closes the dialog visually (container tint cleared, white icon, MotionLayout at its start)
     * without the row fade that startTransitionDesign plays. It hides the bar only if the given
     * scroll view is already at its bottom. After a 1700 ms delay it pulses the footer; the delay
     * runs in lifecycleScope, so it is cancelled with the activity.
     */
    fun onGoToNextButton(scrollView: NestedScrollView) {
        activity.findViewById<ConstraintLayout>(R.id.buttonContainer).backgroundTintList = null
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
            ContextCompat.getColorStateList(activity, R.color.color_white)
        activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        activity.lifecycleScope.launch {
            if (!scrollView.canScrollVertically(1)) {
                bottomNavigationTransition(true)
            }
            animateFooterButton()
        }
    }

    /**
     * Slides the bar's containers down by dp2px(150f) when start is true (hide), or back to 0 when
     * start is false (show). All of them animate together over 250 ms.
     * withContext(Dispatchers.Main) keeps the view work on the main thread for any caller.
     * playAnimation records the direction as soon as the animation starts, not when it ends.
     */
    suspend fun bottomNavigationTransition(start: Boolean) {
        withContext(Dispatchers.Main) {
            val animatorList = ArrayList<Animator>()
            // ObjectAnimator.ofFloat with one value animates from the view's current translationY,
            // so repeated calls in the same direction just move to the same target.
            animatorList.add(
                ObjectAnimator.ofFloat(
                    activity.findViewById<ConstraintLayout>(R.id.mainContainer),
                    "translationY",
                    if (start) dp2px(150f).toFloat() else dp2px(0f).toFloat()
                )
            )
            // Starting myTreatment Dummy View
            animatorList.add(
                ObjectAnimator.ofFloat(
                    activity.findViewById<View>(R.id.myTreatmentDummyButtonView),
                    "translationY",
                    if (start) dp2px(150f).toFloat() else dp2px(0f).toFloat()
                )
            )
            animatorList.add(
                ObjectAnimator.ofFloat(
                    activity.findViewById<ConstraintLayout>(R.id.curveContainer),
                    "translationY",
                    if (start) dp2px(150f).toFloat() else dp2px(0f).toFloat()
                )
            )
            // The button container is left out only when hiding while the MotionLayout is at its
            // end state, so an open dialog keeps its button on screen. Example: dialog open and
            // start true gives false || false, so the container is skipped. With start false the
            // container is always added, so the button returns with the bar.
            if ((activity.findViewById<MotionLayout>(R.id.motionLayout).currentState != activity.findViewById<MotionLayout>(
                    R.id.motionLayout
                ).endState) || !start
            ) {
                animatorList.add(
                    ObjectAnimator.ofFloat(
                        activity.findViewById<ConstraintLayout>(R.id.buttonContainer),
                        "translationY",
                        if (start) dp2px(150f).toFloat() else dp2px(0f).toFloat()
                    )
                )
            }
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorList)
            animatorSet.duration = 250
            animatorSet.start()
            playAnimation = start
        }
    }

    /**
     * Waits 1700 ms, then scales the footer container up to 1.06 and plays back once (repeatCount
     * 1 with REVERSE). Each leg takes 500 ms, so the pulse lasts about one second. The haptic
     * feedback fires right after start, at the beginning of the pulse.
     */
    private suspend fun animateFooterButton() {
        delay(1700)
        withContext(Dispatchers.Main) {
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                activity.findViewById<RelativeLayout>(R.id.layoutFooterContainer),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.06f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.06f)
            )
            animator.repeatCount = 1
            animator.repeatMode = ValueAnimator.REVERSE
            animator.duration = 500
            animator.start()
            performHapticFeedback(activity.findViewById<RelativeLayout>(R.id.layoutFooterContainer),activity)
        }
    }

    /**
     * Returns early unless the medication page is in edit mode. In edit mode it resets the center
     * button to its plus look, as the edit-mode branch of centerButtonWork does, but it does not
     * change the fragment's mode. Both casts throw if pager item 1 or its inner page 0 has a
     * different type.
     */
    fun medicationEdit(pagerAdapter: MainActivity.HomeViewPager) {
        val medFragment = pagerAdapter.getItem(1) as MainMedicationFragment
        val fragment = medFragment.getInsideFragment(0) as MedicationFragment
        if (!fragment.isEdit) return
        activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        activity.findViewById<MotionLayout>(R.id.motionLayout)
            .setTransition(R.id.buttonPressTransition)
        activity.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        activity.findViewById<ConstraintLayout>(R.id.buttonContainer)
            .background =
            ResourcesCompat.getDrawable(
                activity.resources,
                R.drawable.nav_button_background,
                activity.theme
            )
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton).setImageDrawable(
            ResourcesCompat.getDrawable(
                activity.resources,
                R.drawable.icon_nav_plus,
                activity.theme
            )
        )
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton).imageTintList =
            ContextCompat.getColorStateList(activity, R.color.color_white)
        val params =
            activity.findViewById<ImageView>(R.id.bottomNavPlusButton).layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(
            dp2px(21f),
            dp2px(21f),
            dp2px(21f),
            dp2px(21f)
        )
        activity.findViewById<ImageView>(R.id.bottomNavPlusButton)
            .layoutParams = params
    }

    companion object {
        /**
         * Animates every view in the map at once. With start true, each view fades to alpha 0
         * while sliding down by dp2px of its mapped offset, over 300 ms. With start false, each
         * view fades to 1 and returns to translationY 0, over 500 ms. HashMap order does not
         * matter because all animators play together, and an empty map starts an empty set.
         */
        suspend fun animateDialogContents(views: HashMap<View, Float>, start: Boolean) {
            withContext(Dispatchers.Main) {
                val list = ArrayList<Animator>()
                for (item in views.entries.iterator()) {
                    list.add(
                        ObjectAnimator.ofPropertyValuesHolder(
                            item.key,
                            PropertyValuesHolder.ofFloat(
                                View.ALPHA,
                                if (start) 0f else 1f
                            ),
                            PropertyValuesHolder.ofFloat(
                                View.TRANSLATION_Y,
                                if (start) dp2px(item.value).toFloat() else dp2px(0f).toFloat()
                            )
                        )
                    )
                }
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(list)
                animatorSet.duration = if (start) 300 else 500
                animatorSet.start()
            }
        }
    }

    // Views of the dialog with the vertical offset (in dp) each one slides by
    private fun populateHashMap(): HashMap<View, Float> {
        // Offsets grow down the dialog, so lower rows travel farther: textViewAddAMed moves 20 and
        // textViewDeleteATreatmentCycle moves 60.
        val views = HashMap<View, Float>()
        views[activity.findViewById(R.id.textViewAddAMed)] = 20f
        views[activity.findViewById(R.id.buttonAddAMed)] = 20f
        views[activity.findViewById(R.id.textViewStartATreatment)] = 20f
        views[activity.findViewById(R.id.imageViewLockedStartATreatment)] = 20f
        views[activity.findViewById(R.id.viewCenter)] = 30f
        views[activity.findViewById(R.id.viewCenterMyTreatment1)] = 30f
        views[activity.findViewById(R.id.textViewEditAMed)] = 40f
        views[activity.findViewById(R.id.buttonEditAMed)] = 40f
        views[activity.findViewById(R.id.textViewGoToNextStep)] = 40f
        views[activity.findViewById(R.id.buttonGoToNextStep)] = 40f
        views[activity.findViewById(R.id.textViewRestartCurrentTreatment)] = 40f
        views[activity.findViewById(R.id.viewCenterMyTreatment2)] = 50f
        views[activity.findViewById(R.id.textViewDeleteATreatmentCycle)] = 60f
        return views
    }

    /**
     * Fades the view to full opacity over 600 ms and sets VISIBLE when the fade ends. setListener
     * replaces the listener left by an earlier call on the same view's animator.
     */
    private fun viewVisibleAnimator(view: View) {
        view.animate()
            .alpha(1.0f)
            .setDuration(600)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.VISIBLE
                }
            })
    }

    /**
     * Fades the view to transparent over 600 ms, then sets GONE so the view also leaves the
     * layout.
     */
    private fun viewGoneAnimator(view: View) {
        view.animate()
            .alpha(0.0f)
            .setDuration(600)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.visibility = View.GONE
                }
            })
    }

    /**
     * True when the first child plus the top and bottom padding is taller than the scroll view.
     * Example: height 800, padding 10 and 10, child 790 gives 810, so the result is true. The
     * scroll view needs at least one child, since the result of getChildAt(0) is held as a
     * non-null View.
     */
    private fun canScroll(scrollView: NestedScrollView): Boolean {
        val child: View = scrollView.getChildAt(0)
        val height: Int = scrollView.paddingTop + child.height + scrollView.paddingBottom
        return scrollView.height < height
    }

    /**
     * Fades the red dot in when the flag is true and out when it is false, using the 600 ms
     * animators above.
     */
    fun redDotVisibilityControl(isRedDotShowing: Boolean, view: View) {
        if (!isRedDotShowing) {
            // to hide
            viewGoneAnimator(view)
        } else {
            viewVisibleAnimator(view)
        }
    }
}
