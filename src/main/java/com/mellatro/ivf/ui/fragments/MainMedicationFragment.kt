/*
 * Shows a two-tab pager, labelled from the topnav_Today and topnav_MyMeds strings, plus a
 * medicine-history panel driven by a MotionLayout. onViewCreated builds the pager and tabs first
 * and then wires the panel's listeners, so both depend on the inflated view. The adapter holds one
 * instance of each page, and getItem is how this class reaches them. Page changes report analytics
 * through the MainActivity host and decide whether the bottom navigation follows scrolling or
 * stays shown. Opening and closing the panel both go through transitionStartEnd, which pairs a
 * MotionLayout transition with a coroutine animation of the panel's contents.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.BottomNavAnimationUtils
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_main_medication.*
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class MainMedicationFragment : Fragment() {

    /**
     * Null until setUpTabs runs; getInsideFragment uses this null to decide whether it must build
     * the pager itself.
     */
    var medPagerAdapter: MainMedicationAdapter? = null
    var listener: OnFragmentInteractionListener? = null

    /**
     * True between onAttach and onDetach.
     */
    var attached = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_medication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpTabs()
        handleClickListeners()
    }

    private fun setUpTabs() {
        medPagerAdapter = MainMedicationAdapter(this)

        medViewpager.adapter = medPagerAdapter
        // With only two pages, a limit of 3 keeps both pages alive offscreen, so neither is
        // destroyed when the other is shown.
        medViewpager.offscreenPageLimit = 3
        TabLayoutMediator(tabsMedication, medViewpager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = when(position) {
                0 -> getString(R.string.topnav_Today)
                1 -> getString(R.string.topnav_MyMeds)
                else -> ""
            }
        }).attach()
        // Selecting, scrolling and settling all re-run setUpBottomNavScroll, so the bottom
        // navigation mode follows whichever page is current, even mid-swipe.
        medViewpager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_today_click))
                        (medPagerAdapter?.getItem(0) as? MedicationFragment)?.populateData()
                    }
                    1 -> (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_my_med_view))
                }
                setUpBottomNavScroll()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                setUpBottomNavScroll()
            }

            override fun onPageScrollStateChanged(state: Int) {
                setUpBottomNavScroll()
            }
        })
    }

    private fun setUpBottomNavScroll() {
        val currentFragment = medPagerAdapter?.getItem(medViewpager.currentItem)

        // Only the MyMedFragment page supplies a scroll view, found by id in this fragment's view
        // tree; the first page and any other result take the manual-show branch.
        val scrollView: NestedScrollView? = when (currentFragment) {
            is MedicationFragment -> null
            is MyMedFragment -> view?.findViewById(R.id.scrollViewMyMeds)
            else -> null
        }
        if (scrollView != null) {
            (medPagerAdapter?.getItem(0) as MedicationFragment).medicationEmpty
            // A new BottomNavAnimationUtils is built on each call and bound to the host; the cast
            // throws if the host is not a MainActivity.
            BottomNavAnimationUtils(requireActivity() as MainActivity)
                .handleScrollView(scrollView)
        } else {
            BottomNavAnimationUtils(requireActivity() as MainActivity).manuallyShowBottomNav()
        }
    }

    private fun handleClickListeners() {
        //Dismiss Medication log dialog
        clOverlayMedication.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                transitionStartEnd(true)
            }
            true
        }

        imageViewOptions.setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            // Passing false opens the panel through transitionToEnd; passing true closes it.
            transitionStartEnd(false)
        }

        imageViewMedicineHistoryClose.setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            transitionStartEnd(true)
        }

        groupMedicineHistory.setOnClickListener {
            (activity as MainActivity).mixpanel.track(resources.getString(R.string.med_history_log_click))
            AppUtil.performHapticFeedback(it, requireContext())
            transitionStartEnd(true)
            // Closing through the history entry swaps the lock icon for the options icon before
            // the host is told to show the log.
            imageViewOptions.visibility = View.VISIBLE
            imageViewLockMedHistory.visibility = View.GONE

            listener?.onShowMedicineHistoryLog()
        }
    }

    /**
     * Builds the pager on demand when called before onViewCreated has done so; an
     * IllegalStateException from that setup yields null, while other exceptions propagate.
     */
    fun getInsideFragment(position: Int): Fragment? {
        return if (medPagerAdapter == null) {
            try {
                setUpTabs()
                medPagerAdapter!!.getItem(position)
            } catch (e: IllegalStateException) {
                null
            }
        } else {
            medPagerAdapter!!.getItem(position)
        }
    }

    /**
     * Both pages are created once per adapter and handed back by createFragment. getItem prefers
     * the page the pager has added, including one restored after recreation.
     */
    inner class MainMedicationAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val medicationFragment = MedicationFragment.newInstance(false)
        private val myMedFragment = MyMedFragment.newInstance()

        /**
         * ViewPager2 tags the fragments it adds as "f" plus the item id, and the default item id
         * equals the position, so page 1 is looked up as "f1". If the pager has not added that
         * page, the cached instance is returned.
         */
        fun getItem(position: Int): Fragment? = childFragmentManager.findFragmentByTag("f${getItemId(position)}") ?: when (position) {
            1 -> myMedFragment
            else -> medicationFragment
        }

        /**
         * Returns the same cached instances instead of creating new ones, so the pager and getItem
         * share the same objects until a restore replaces them.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> myMedFragment
                else -> medicationFragment
            }
        }

        override fun getItemCount(): Int = 2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and the history click
        // then notifies no one.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
        attached = true
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        attached = false
    }

    interface OnFragmentInteractionListener {
        fun onShowMedicineHistoryLog()
        fun onLockedMedHistoryClick()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MainMedicationFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    /**
     * Builds a new map on each call that pairs both history views with -15f, the value
     * animateDialogContents receives for each view.
     */
    private fun populateHashMap(): HashMap<View, Float> {
        return hashMapOf(
            textViewMedicineHistory to -15f,
            buttonMedicineHistory to -15f
        )
    }

    private fun transitionStartEnd(itemVisible: Boolean) {
        // The content animation runs in a coroutine tied to this fragment's lifecycle, while the
        // MotionLayout transition below starts at once without waiting for it.
        lifecycleScope.launch {
            BottomNavAnimationUtils.animateDialogContents(populateHashMap(), itemVisible)
        }
        if (itemVisible) {
            medicineHistoryMotionLayout.transitionToStart()
        } else {
            medicineHistoryMotionLayout.transitionToEnd()
        }
    }
}
