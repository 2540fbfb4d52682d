/*
 * Shows an eight-slide pager that moves forward by itself every four seconds and wraps from the
 * last slide back to the first, with a tab strip kept in step by a TabLayoutMediator.
 * onViewCreated builds the slide list and hands it to PaywallSwipePagerAdapter. It then registers
 * a page-change callback that restarts the timer and rebinds both buttons, so their analytics
 * events carry the current slide number. The one pending timer lives in countDownTimer, which is
 * cancelled on each page change and in onPause. Free-trial taps reach the host through
 * OnPaywallPlusSwipeInteraction, and event tracking casts the activity to OnboardingActivity.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.android.material.tabs.TabLayoutMediator
import org.json.JSONObject

class PaywallPlusSwipeFragment : Fragment() {

    companion object {
        /**
         * The arguments bundle is attached but left empty, because the fragment takes all its
         * content from resources.
         */
        fun newInstance() =
            PaywallPlusSwipeFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays null
     * and a free-trial tap only logs its event.
     */
    var listener: OnPaywallPlusSwipeInteraction? = null
    /**
     * Holds the single pending auto-advance timer; each automaticSlider call replaces it, and it
     * is cancelled on page change and on pause.
     */
    var countDownTimer: CountDownTimer? = null
    val prevHeight = ArrayList<Int>()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paywall_plus_swipe, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Slide order fixes the indices used by the timer's wraparound and by the per-slide view
        // events below; only the first slide is given a sub-text.
        val sliderContents = ArrayList<PaywallPlusSwipe>()
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_1, getString(R.string.prepay_swipeGreen_slide1),getString(R.string.prepay_swipeGreen_slide1_subtxt)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_2, getString(R.string.prepay_swipeGreen_slide2)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_3, getString(R.string.prepay_swipeGreen_slide3)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_4, getString(R.string.prepay_swipeGreen_slide4)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_5, getString(R.string.prepay_swipeGreen_slide5)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_6, getString(R.string.prepay_swipeGreen_slide6)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_7, getString(R.string.prepay_swipeGreen_slide7)))
        sliderContents.add(PaywallPlusSwipe(R.drawable.img_paywall_plus_swipe_dude_8, getString(R.string.prepay_swipeGreen_slide8)))

        val adapter = PaywallSwipePagerAdapter(this, sliderContents)
        view?.findViewById<ViewPager2>(R.id.viewPagerPayWallPlusSwipe)!!.adapter = adapter

        // Fires for user swipes and for the timer's programmatic moves alike.
        view?.findViewById<ViewPager2>(R.id.viewPagerPayWallPlusSwipe)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Cancelling before rescheduling gives the newly selected slide a full four
                // seconds instead of what was left of the old countdown.
                countDownTimer?.cancel()
                automaticSlider(sliderContents)
                // Listeners are replaced on every selection so each lambda captures this position;
                // the event property is 1-based, so slide index 0 is reported as 1.
                this@PaywallPlusSwipeFragment.view?.findViewById<CustomTextview>(R.id.textViewNoThanks)!!.setOnClickListener { it ->
                    AppUtil.pushInAnimation(it, requireContext())
                    (activity as OnboardingActivity).mixpanel.track(
                        getString(R.string.ppw_plus_swipe_green_no_thanks_click),
                      JSONObject().put(
                            getString(R.string.ppw_plus_swipe_green_no_thanks_event_property_name),
                            position+1
                        ))
                    // Leaves through the activity's back handling, the same path as the system
                    // back key.
                    requireActivity().onBackPressed()
                }

                this@PaywallPlusSwipeFragment.view?.findViewById<CustomButton>(R.id.buttonClaimMyFreeTrialPaywallSwipe)!!.setOnClickListener {
                    AppUtil.pushInAnimation(it, requireContext())
                    (activity as OnboardingActivity).mixpanel.track(
                        getString(R.string.ppw_plus_swipe_green_free_trial_click),
                        JSONObject().put(
                            getString(R.string.ppw_plus_swipe_green_free_trial_event_property_name),
                            position+1
                        ))
                    // With no listener attached, the tap is tracked but does nothing else.
                    listener?.onFreeTrialClickedFromPaywallPlusSwipe()
                }

                // One view event for each slide index from 0 to 7; any other position logs
                // nothing.
                when (position) {
                    0 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide1_view),)
                    }
                    1 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide2_view),)
                    }
                    2 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide3_view),)
                    }
                    3 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide4_view),)
                    }
                    4 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide5_view),)
                    }
                    5 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide6_view),)
                    }
                    6 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide7_view),)
                    }
                    7 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_swipe_green_slide8_view),)
                    }
                }
            }
        })

        // The empty tab configuration gives one untitled tab per page, and attach keeps tab
        // selection and pager position in step.
        TabLayoutMediator(view?.findViewById(R.id.tabLayoutPayWallPlusSwipe)!!, view?.findViewById(R.id.viewPagerPayWallPlusSwipe)!!) { tab, position -> }.attach()

        // Starts the first countdown; later ones come from onPageSelected and from the timer
        // itself.
        automaticSlider(sliderContents)
    }

    private fun automaticSlider(sliderContents: ArrayList<PaywallPlusSwipe>) {
        // Only onFinish matters, four seconds after start; the one-second ticks do nothing.
        countDownTimer = object : CountDownTimer(4000, 1000) {
            override fun onTick(p0: Long) {}
            override fun onFinish() {
                // The view lookup stops the chain if the timer fires after the fragment's view is
                // gone.
                if (view?.findViewById<View>(R.id.viewPagerPayWallPlusSwipe) != null) {
                    // Advances by one and wraps: with eight slides, item 7 goes back to 0 and item
                    // 3 goes to 4; the true flag animates the scroll.
                    view?.findViewById<ViewPager2>(R.id.viewPagerPayWallPlusSwipe)!!
                        .setCurrentItem(if (view?.findViewById<ViewPager2>(R.id.viewPagerPayWallPlusSwipe)!!.currentItem == sliderContents.size-1) 0 else view?.findViewById<ViewPager2>(R.id.viewPagerPayWallPlusSwipe)!!.currentItem + 1,true)
                    automaticSlider(sliderContents)

                }
            }
        }.start()
    }

    override fun onResume() {
        // Sets the status bar colour each time the paywall comes back to the foreground.
        AppUtil.changeStatusBarColor(requireActivity() as Activity, true, R.color.colorIce)
        super.onResume()
    }

    override fun onPause() {
        // Stops auto-advance while the fragment is not in the foreground.
        countDownTimer?.cancel()
        super.onPause()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnPaywallPlusSwipeInteraction)
            listener = context

    }


    /**
     * Implemented by the host activity to receive free-trial taps; the decline path has no
     * callback.
     */
    interface OnPaywallPlusSwipeInteraction {
        fun onFreeTrialClickedFromPaywallPlusSwipe()
    }

}
