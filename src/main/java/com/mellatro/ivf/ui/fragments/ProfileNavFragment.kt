/*
 * Hosts a two-page profile pager, with a journey page and a stats page under a tab strip, plus a
 * slide-out options panel for starting, restarting or deleting a treatment cycle. onViewCreated
 * sets an orange status bar, defers pager setup through setUpTabs, marks the option rows for users
 * without a subscription and wires every button. For those users each option goes to the paywall
 * through the host's OnFragmentInteraction listener; otherwise a confirmation popup or the delete
 * screen is shown. Child pages call back into this fragment, which forwards most events to the
 * listener and turns scroll events into stored ratios and bottom navigation transitions. onAttach
 * re-links restored child pages, and onPause resets the scroll total and the status bar.
 */
package com.mellatro.ivf.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.personalboard.enums.BoardTypes
import com.mellatro.ivf.ui.personalboard.fragment.PersonalBoardIntroFragment
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements both child page callback interfaces so the pages can report scrolls and clicks here;
 * the adapter and onAttach hand this instance to each page as its listener.
 */
class ProfileNavFragment : Fragment(), ProfileMyJourneyFragment.OnProfileMyJourneyFragmentInteraction,
    ProfileMyStatsFragment.OnProfileMyStatsInteraction {



    /**
     * Running total of vertical scroll in pixels, built by adding each dy in onScrolled; reset to
     * 0 in onPause so the next visit starts counting from zero.
     */
    var oldScrollValue: Int = 0
    /**
     * Journey scroll total divided by a divisor picked from the list size, e.g. 400 px with 9
     * items gives 400 / 800 = 0.5; it becomes Infinity or NaN when the divisor is 0f.
     */
    var decreaseValueMyJourney: Float = 0f
    /**
     * Stats scroll position divided by 300, e.g. scrollY 150 gives 0.5.
     */
    var decreaseValueMyStats: Float = 0f
    /**
     * Assigned inside the runnable posted by setUpTabs, so it stays uninitialized until that
     * runnable runs; readers check isInitialized first.
     */
    private lateinit var profileNavAdapter: ProfileNavAdapter
    /**
     * Set in onAttach only when the host context implements OnFragmentInteraction; otherwise it
     * stays null and the ?. calls do nothing.
     */
    var listener: OnFragmentInteraction? = null


    companion object {
        @JvmStatic
        fun newInstance() = ProfileNavFragment().apply {
            // Attaches an empty arguments bundle; nothing in this fragment reads arguments.
            arguments = Bundle().apply {
            }
        }

    }

    /**
     * Each adapter owns a single instance of each child fragment and returns it from
     * createFragment. getItem prefers the page the pager has actually added, including one
     * restored after recreation. Any position other than 1 maps to the journey page.
     */
    inner class ProfileNavAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * Created eagerly with the adapter; createFragment hands out these same objects rather
         * than building new ones per call.
         */
        private val profileMyJourneyFragment = ProfileMyJourneyFragment()
        private val profileMyStatsFragment = ProfileMyStatsFragment()

        /**
         * Sets this fragment as the page's listener before returning it, so pages first created by
         * the pager report back here.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    profileMyJourneyFragment.setProfileMyJourneyListener(this@ProfileNavFragment)
                    profileMyJourneyFragment
                }
                1 -> {
                    profileMyStatsFragment.setProfileMyStatsListener(this@ProfileNavFragment)
                    profileMyStatsFragment
                }
                else -> {
                    // Any other position falls back to the journey page; since getItemCount
                    // returns 2, the pager itself only asks for 0 and 1.
                    profileMyJourneyFragment.setProfileMyJourneyListener(this@ProfileNavFragment)
                    profileMyJourneyFragment
                }
            }

        }

        override fun getItemCount(): Int {
            return 2
        }

        fun getItem(position: Int): Fragment {
            // FragmentStateAdapter tags each added page with f followed by its item id, and the
            // default item id equals the position, so this looks up the live page, e.g. f1 for
            // stats, including one restored after recreation; the adapter's own instance is
            // returned only when no page with that tag is attached yet.
            childFragmentManager.findFragmentByTag("f${getItemId(if (position == 1) 1 else 0)}")?.let { return it }
            return when (position) {
                0 -> profileMyJourneyFragment
                1 -> profileMyStatsFragment
                else -> profileMyJourneyFragment
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_section, container, false)
    }

    /**
     * Order matters: setUpTabs only posts work, handleNoSub then sets the option icons, and the
     * remaining steps wire each control.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        AppUtil.changeStatusBarColor(
            requireActivity(),
            false,
            R.color.color_orange
        )
        // Posts the pager setup, so the adapter and tabs exist only after layout, not when this
        // line returns.
        setUpTabs()

        //handle layout visibility
        handleNoSub()

        // Opens the options panel by running the MotionLayout toward its end state, after logging
        // the click.
        requireView().findViewById<CustomImageButton>(R.id.imageButtonProfileOptions).setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.profile_settings_click))
            transitionStartEnd(false)
        }

        // Restores the white status bar before leaving, since onViewCreated and onResume switch it
        // to orange.
        requireView().findViewById<CustomImageButton>(R.id.imageButtonProfileBack).setOnClickListener {
            AppUtil.changeStatusBarColor(
                requireActivity(),
                true,
                R.color.color_white
            )
            parentFragmentManager.popBackStack()
        }

        requireView().findViewById<CustomImageButton>(R.id.imageButtonProfileOptionsClose)
            .setOnClickListener {
                transitionStartEnd(true)
            }
        // Returning true consumes every touch on the overlay so it never reaches the views below;
        // only ACTION_UP closes the panel, the same as the close button.
        requireView().findViewById<ConstraintLayout>(R.id.clOverlayProfile).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    transitionStartEnd(true)
                }
            }
            true
        }

        //click listeners for box
        requireView().findViewById<CustomTextview>(R.id.textViewStartATreatment).setOnClickListener { it ->
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.my_journey_start_new_treatment_click))
            AppUtil.pushInAnimation(it, it.context)


            // Subscription state is read again at click time, so the branch follows the current
            // state rather than the one handleNoSub saw.
            when (UserServices.showNoSubLayout(requireContext())) {
                true -> {
                    //start onboard from no sub
                    listener?.redirectToPayWallFromProfileNav(
                        PaywallType.PlusNew,
                        FeatureName.IvfJourneyFromTreatment.featureName
                    )
                }
                false -> {
                    //start onboard
                    CustomPopupFragment.newInstance(
                        getString(R.string.settings_restart_popuptitle),
                        getString(R.string.settings_restart_popuptxt),
                        "null",
                        "null",
                        getString(R.string.settings_restart_popupbtn),
                        null,
                        true,
                        true,
                        true, false, false, false, false, false,
                        object : CustomPopupFragment.CustomPopupAdapter() {
                            // Order: the bottom nav is reset, this fragment is popped, then the
                            // host starts onboarding with isStartNewTreatment set to true.
                            override fun onPositiveButtonClicked() {
                                (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.my_journey_new_treatment_confirmation_click))
                                BottomNavAnimationUtils(requireActivity() as MainActivity).animateToDefaultState()
                                parentFragmentManager.popBackStack()
                                listener?.onStartOnboardFlow(true)

                            }
                        }).show(childFragmentManager, "Start New Cycle Popup")
                }
            }
            // Runs right after either branch; showing the popup does not wait for an answer, so
            // the bottom nav resets even if the popup is later dismissed.
            BottomNavAnimationUtils(requireActivity() as MainActivity).animateToDefaultState()
        }



        requireView().findViewById<CustomTextview>(R.id.textViewRestartCurrentTreatment).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.my_journey_restart_new_treatment_click))
            AppUtil.pushInAnimation(it, it.context)
            // Unlike the start handler, the bottom nav reset here happens only in the paywall
            // branch or after the popup is confirmed.
            when (UserServices.showNoSubLayout(requireContext())) {
                true -> {
                    //restart from no sub

                    listener?.redirectToPayWallFromProfileNav(
                        PaywallType.PlusNew,
                        FeatureName.IvfJourneyFromTreatment.featureName
                    )
                    BottomNavAnimationUtils(requireActivity() as MainActivity).animateToDefaultState()
                }
                false -> {
                    //restart current cycle
                    CustomPopupFragment.newInstance(
                        getString(R.string.settings_otherOptions_popup1title),
                        getString(R.string.settings_otherOptions_popup1txt),
                        null,
                        null,
                        getString(R.string.settings_otherOptions_popup1btn),
                        null,
                        true,
                        true, false, true, false, false, false, false
                    , object : CustomPopupFragment.CustomPopupAdapter() {
                        // Pops this fragment before asking the host to return to the beginning of
                        // the current cycle.
                        override fun onPositiveButtonClicked() {
                            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.my_journey_restart_treatment_popup_confirm_click))
                            BottomNavAnimationUtils(requireActivity() as MainActivity).animateToDefaultState()
                            parentFragmentManager.popBackStack()
                            listener?.onGoBackToBeginningOfCurrentCycle()
                        }

                    }).show(childFragmentManager, "Start New Cycle Popup")
                }
            }
        }

        requireView().findViewById<CustomTextview>(R.id.textViewDeleteATreatmentCycle).setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(resources.getString(R.string.my_journey_delete_new_treatment_click))
            AppUtil.pushInAnimation(it, requireContext())
            // No confirmation step here: with a subscription the host is asked to start a new
            // DeleteTreatmentCycleFragment directly.
            when (UserServices.showNoSubLayout(requireContext())) {
                true -> {
                    //delete from no sub
                    listener?.redirectToPayWallFromProfileNav(
                        PaywallType.PlusNew,
                        FeatureName.IvfJourneyFromTreatment.featureName
                    )
                }
                false -> {
                    //delete current cycle
                    val deleteTreatmentCycleFragment = DeleteTreatmentCycleFragment()
                    listener?.startFragment(deleteTreatmentCycleFragment)
                }
            }
            BottomNavAnimationUtils(requireActivity() as MainActivity).animateToDefaultState()
        }

    }


    private fun setUpTabs() {

        // When view is null nothing is posted. Posting defers adapter creation until the pager has
        // been laid out; the mediator then labels tabs for the adapter's two pages.
        view?.findViewById<ViewPager2>(R.id.profileViewpager)?.post {
            profileNavAdapter = ProfileNavAdapter(this)
            requireView().findViewById<ViewPager2>(R.id.profileViewpager).adapter = profileNavAdapter

            // Tab 0's label depends on the subscription state read when the mediator configures
            // that tab; tab 1 always gets the stats label.
            TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabsProfile), requireView().findViewById<ViewPager2>(R.id.profileViewpager)) { tab, position ->
                tab.text = when (position) {
                    0 -> if (UserServices.showNoSubLayout(requireContext())) getString(R.string.NOSUB_profile_demoJourney) else getString(R.string.profile_myJourney)
                    1 -> getString(R.string.profile_myStats)
                    else -> ""
                }
            }.attach()

            // Listener for viewpager, shows the personal board intro on the second page
            requireView().findViewById<ViewPager2>(R.id.profileViewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Only page 1 reacts: the intro dialog is shown each time that page is selected
                // while the welcome preference still reads false; nothing in this method writes
                // that preference.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        1 -> {
                            Log.i("isScreenViewed ${PreferenceHelper.isPersonalBoardWelcomeScreenViewed(requireContext())}")
                            //show the dialog if its not yet shown
                            if (!PreferenceHelper.isPersonalBoardWelcomeScreenViewed(requireContext())) {
                                PersonalBoardIntroFragment.newInstance()
                                    .show(childFragmentManager, "Welcome Personal Board Dialog")
                            }
                        }
                    }
                }
            })
        }



    }

    /**
     * Animate the bottom nav transition when the user scrolls on the profile navigation fragments
     */
    override fun onRecyclerViewSetup(recyclerView: RecyclerView, listSize: Int) {
            // Removes every scroll listener on the list, including one added by an earlier call of
            // this method, so repeated setup calls do not stack listeners.
            recyclerView.clearOnScrollListeners()
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    recyclerView.addOnScrollListener(object :
                        RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // dy is the change since the previous callback, so the sum is the
                            // total scroll since oldScrollValue was last reset.
                            val scrollValue = oldScrollValue + dy
                            Log.i("ProfileNavScrollValue", "oldScrollValue: $oldScrollValue  dy: $dy  decreaseValueMyJourney: $decreaseValueMyJourney" )
                            // Divisor by list size: more than 10 items gives 1000, 9 or 10 gives
                            // 800, 3 to 8 gives 500, otherwise 0f. With 0f a nonzero total gives
                            // plus or minus Infinity and a zero total gives NaN;
                            // headerInfoBarChanges maps both to 0.
                            decreaseValueMyJourney = scrollValue / when {
                                listSize > 10 -> 1000f
                                listSize > 8 -> 800f
                                listSize > 2 -> 500f
                                else -> 0f
                            }
                            oldScrollValue = scrollValue
                        }

                        // Runs on every state change, not only when scrolling stops. The bottom
                        // check comes first: at the end of the list the transition gets true, at
                        // the top it gets false, and a list that cannot scroll either way counts
                        // as at the bottom. In between, nothing is called.
                        override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                        ) {
                            //show top or bottom animation on scroll change completed
                            lifecycleScope.launch {
                                withContext(Dispatchers.Main) {
                                    if (!recyclerView.canScrollVertically(1)) {
                                        BottomNavAnimationUtils(requireActivity() as MainActivity).bottomNavigationTransition(true)
                                    } else if (!recyclerView.canScrollVertically(-1)) {
                                        BottomNavAnimationUtils(requireActivity() as MainActivity).bottomNavigationTransition(false)
                                    }
                                }
                            }

                        }
                    })
                }

            }

    }

    override fun onScrollViewSetup(nestedScrollView: NestedScrollView) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // Only scrollY is used, so the stored ratio follows the absolute position, unlike
                // the journey ratio, which is built from summed deltas.
                nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    decreaseValueMyStats = scrollY / 300f
                })
            }
        }

    }

    override fun onCyclePressed(isTreatmentCycle: Boolean) {
        //open cycle view
        listener!!.onMyStatsCyclePressed(isTreatmentCycle)
    }

    override fun onLockedContainerClick() {
        listener!!.onLockedContainerClick()
    }


    override fun onCreatePersonalBoard(boardTypes: BoardTypes) {
        // Uses ?. so the event is dropped when no host listener is attached.
        listener?.onCreatePersonalBoard(boardTypes)
    }

    override fun goToPersonBoardDetailPage(boardId: String?) {
        listener?.goToPersonalBoardDetailPage(boardId)
    }

    override fun onStartMyFreeTrialClickFromMockJourney(featureName: String) {
        listener!!.onStartMyFreeTrialClick(FeatureName.IvfJourneyFromTreatment.featureName)
    }

    /**
     * Contract the host activity implements and onAttach stores as listener; some members relay
     * child page events, others carry the options panel actions such as paywall redirects,
     * onboarding and cycle restart.
     */
    interface OnFragmentInteraction {
        fun onStartOnboardFlow(isStartNewTreatment: Boolean)
        fun onGoBackToBeginningOfCurrentCycle()
        fun onStartMyFreeTrialClick(featureName: String)
        fun onBackButtonPressed()
        fun startFragment(fragment: Fragment)
        fun onMyStatsCyclePressed(isTreatmentCycle: Boolean)
        fun onLockedContainerClick()
        fun checkForFutureDate()
        fun onCreatePersonalBoard(boardTypes: BoardTypes)
        fun goToPersonalBoardDetailPage(boardId: String?)
        fun redirectToPayWallFromProfileNav(payWallType: PaywallType, featureName: String?)
    }


    private fun headerInfoBarChanges() {
        // Maps the journey ratio to a header offset, alpha = -ratio * 450, clamped between 0 and
        // -300. E.g. 0.5 gives -225 and 1.25 gives -562.5, clamped to -300; negative ratios, NaN
        // and Infinity all give 0.
        var alpha = -decreaseValueMyJourney * 450
        requireView().findViewById<View>(R.id.topViewMyTreatment).translationY =
            when {
                alpha >= 0f || alpha.isNaN() || alpha.isInfinite() -> 0f
                alpha > -300f -> alpha
                else -> -300f
            }
    }


    /**
     * Clears the journey scroll total and restores the white status bar each time the fragment
     * leaves the foreground; onResume switches it back to orange.
     */
    override fun onPause() {
        oldScrollValue = 0
        AppUtil.changeStatusBarColor(
            requireActivity(),
            true,
            R.color.color_white
        )
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteraction) {
            listener = context

        }
        // Pages restored after recreation are rebuilt by the fragment manager without passing
        // through createFragment, so this hook gives each attaching journey or stats page this
        // fragment as its listener.
        childFragmentManager.addFragmentOnAttachListener { _, child ->
            when (child) {
                is ProfileMyJourneyFragment -> child.setProfileMyJourneyListener(this)
                is ProfileMyStatsFragment -> child.setProfileMyStatsListener(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppUtil.changeStatusBarColor(
            requireActivity(),
            false,
            R.color.color_orange
        )

    }

    override fun checkForFutureDate() {
        listener!!.checkForFutureDate()
    }

    private fun handleNoSub() {
        // Without a subscription, a lock icon is added at the start of all three option rows; in
        // both branches each row keeps the same end icon.
        when (UserServices.showNoSubLayout(requireContext())) {
            true -> {
                //show lock
                requireView().findViewById<CustomTextview>(R.id.textViewStartATreatment)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.locked_icon,
                        0,
                        R.drawable.ic_plus_filled_orange,
                        0
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewRestartCurrentTreatment)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.locked_icon,
                        0,
                        R.drawable.ic_restart_treatment_sea,
                        0
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewDeleteATreatmentCycle)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.locked_icon,
                        0,
                        R.drawable.ic_delete_filled_red,
                        0
                    )
            }
            else -> {
                requireView().findViewById<CustomTextview>(R.id.textViewStartATreatment)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_plus_filled_orange,
                        0
                    )

                requireView().findViewById<CustomTextview>(R.id.textViewRestartCurrentTreatment)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_restart_treatment_sea,
                        0
                    )
                requireView().findViewById<CustomTextview>(R.id.textViewDeleteATreatmentCycle)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_delete_filled_red,
                        0
                    )

            }

        }
    }

    private fun populateHashMap(): HashMap<View, Float> {
        // Pairs each option row and divider with an offset that grows by -10 per step, from -20f
        // for the first row to -60f for the last, for the dialog content animation.
        return hashMapOf<View, Float>().apply {
            put(requireView().findViewById<View>(R.id.textViewStartATreatment), -20f)
            put(requireView().findViewById<View>(R.id.viewCenterMyTreatment1), -30f)
            put(requireView().findViewById<View>(R.id.textViewRestartCurrentTreatment), -40f)
            put(requireView().findViewById<View>(R.id.viewCenterMyTreatment2), -50f)
            put(requireView().findViewById<View>(R.id.textViewDeleteATreatmentCycle), -60f)
        }
    }


    /**
     * isStart true sends the options MotionLayout back to its start state, as the close button and
     * overlay do; false runs it to the end state, as the options button does. The content
     * animation is launched in a coroutine, and the layout transition starts alongside it without
     * waiting.
     */
    private fun transitionStartEnd(isStart: Boolean) {
        lifecycleScope.launch {
            BottomNavAnimationUtils.animateDialogContents(populateHashMap(), isStart)
        }

        when (isStart) {
            true -> {
                requireView().findViewById<MotionLayout>(R.id.profileFragmentOptionsContainer).transitionToStart()
            }
            false -> {
                requireView().findViewById<MotionLayout>(R.id.profileFragmentOptionsContainer).transitionToEnd()

            }
        }
    }

    private fun marginControl(value: Float) {
        // Converts value from dp to pixels and sets it as the toolbar's top margin; reassigning
        // layoutParams makes the view request a new layout. Does nothing when the view or toolbar
        // is absent.
        val mViewPagerProfileToolbar = view?.findViewById<View>(R.id.viewPagerProfileToolbar)
        mViewPagerProfileToolbar?.let {
            val params: ConstraintLayout.LayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = AppUtil.dp2px(value)
            it.layoutParams = params
        }
    }

    /**
     * Returns null until the posted pager setup has created the adapter; afterwards it returns the
     * live page for the position through getItem.
     */
    fun getInsideFragment(position: Int): Fragment? {
        var insideFragment: Fragment? = null
        if (view?.findViewById<View>(R.id.profileViewpager) == null) {
            setUpTabs()
            insideFragment = if (::profileNavAdapter.isInitialized){
                profileNavAdapter.getItem(position)
            } else null
        } else {
            insideFragment = if (::profileNavAdapter.isInitialized){
                profileNavAdapter.getItem(position)
            } else null
        }
        return insideFragment
    }


    private fun returnDecreasedValue(isMyJourney: Boolean): Float {
        // Selects the stored ratio for the journey page when true, or for the stats page when
        // false.
        return if (isMyJourney) {
            decreaseValueMyJourney
        } else {
            decreaseValueMyStats
        }
    }

}
