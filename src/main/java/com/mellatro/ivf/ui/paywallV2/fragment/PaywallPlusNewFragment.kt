/*
 * Shows a paywall screen with a three-page slide pager and tab indicator, a styled heading, two
 * free-trial buttons, a code link and a close button. An optional feature name goes into the
 * arguments in newInstance, is read back in onCreate, and is passed to the host through
 * PaywallPlusNewFragmentInteraction when a free-trial button is clicked. The host listener is set
 * in onAttach, and views are wired in onViewCreated. The pager's height follows updates from the
 * activity-scoped OnBoardViewModel. Screen, slide and click events are tracked through the host,
 * which is cast to OnboardingActivity without a check, so any other host throws.
 */
package com.mellatro.ivf.ui.paywallV2.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.fragments.SlidePagerAdapter
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PaywallPlusNewFragment : Fragment() {

    companion object {
        const val FEATURE_NAME = "FeatureName"

        @JvmStatic
        fun newInstance(featureName: String?): PaywallPlusNewFragment {
            val paywallPlusNewFragment = PaywallPlusNewFragment()
            val bundle = Bundle()
            bundle.putString(FEATURE_NAME, featureName)
            paywallPlusNewFragment.arguments = bundle
            return paywallPlusNewFragment
        }
    }

    private var featureName: String? = null
    /**
     * Stays null unless the attaching context implements the interface; clicks then only track
     * events and give feedback.
     */
    var mListener: PaywallPlusNewFragmentInteraction? = null
    /**
     * Activity scope shares this model with other fragments of the same activity, such as the
     * pages built by SlidePagerAdapter.
     */
    private val onboardViewModel: OnBoardViewModel by activityViewModels()

    /**
     * Page count for SlidePagerAdapter; onPageSelected tracks positions 0 to 2.
     */
    private val mPageNumbers = 3
    /**
     * Flipped by every height update and reset to false in onResume.
     */
    var calculated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            featureName = it.getString(FEATURE_NAME)
        }
    }

    /**
     * Tracks the screen-view event each time the view is created, including when it is rebuilt.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_view))
        return inflater.inflate(R.layout.fragment_paywall_plus_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager2>(R.id.viewPagerPayWallSection).adapter = SlidePagerAdapter(
            this, mPageNumbers
        )

        // Resize the pager to fit the experience list plus a fixed margin
        onboardViewModel.viewPagerHeight.observe(viewLifecycleOwner, {
            // The emitted value is not read and only triggers a remeasure. If the list is 400 px
            // high and dp2px(73f) returns 219, the pager becomes 619 px.
            val params = requireView().findViewById<ViewPager2>(R.id.viewPagerPayWallSection).layoutParams as ConstraintLayout.LayoutParams
            // The list sits inside a pager page and may not exist yet, in which case the height is
            // left unchanged.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewExperienceList)?.let {
                params.height = requireView().findViewById<RecyclerView>(R.id.recyclerViewExperienceList).height + AppUtil.dp2px(73f)
                // Reassigning layoutParams requests a new layout, so the new height takes effect.
                requireView().findViewById<ViewPager2>(R.id.viewPagerPayWallSection).layoutParams = params
                calculated = !calculated
            }
        })

        requireView().findViewById<ViewPager2>(R.id.viewPagerPayWallSection).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_slide_1_view))
                    }
                    1 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_slide_2_view))
                    }
                    2 -> {
                        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_slide_3_view))
                    }
                }
            }
        })
        // The empty configurer leaves tabs without text so they only mirror the pager position;
        // attach links swipes and tab taps in both directions.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayoutPayWall),
            requireView().findViewById<ViewPager2>(R.id.viewPagerPayWallSection)
        ) { _, _ -> }.attach()

        // Closing goes through the activity's normal back handling.
        requireView().findViewById<CustomImageButton>(R.id.imageViewPaywallPlusClose).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<CustomButton>(R.id.buttonPaywallPlusNewFreeTrialTop).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonPaywallPlusNewFreeTrialTop), requireContext())
            (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_top_free_trial_button_click))

            // Both free-trial buttons report this same callback, and only their tracked events
            // differ.
            mListener?.onFreeTrialButtonClicked(featureName)
        }

        requireView().findViewById<CustomButton>(R.id.buttonPaywallPlusNewFreeTrialBottom).setOnClickListener {
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.buttonPaywallPlusNewFreeTrialTop), requireContext())
            (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_bottom_free_trial_button_click))

            mListener?.onFreeTrialButtonClicked(featureName)
        }

        headingTextManipulation()

        requireView().findViewById<CustomTextview>(R.id.textViewClickHere).setOnClickListener {
            AppUtil.pushInAnimation(it, requireContext())
            (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_new_code_click))

            mListener?.onIHaveACode()
        }

    }

    /**
     * Colors and enlarges the prepay_9outof10 text by 1.25x inside the title. indexOf matches only
     * the first occurrence; for example, a match at index 10 with length 8 styles characters 10 to
     * 18. If there is no match, the title is shown plain.
     */
    private fun headingTextManipulation() {
        val colorText = getString(R.string.prepay_9outof10)
        val preText = SpannableStringBuilder()
        val text = SpannableString(getString(R.string.prepay_plusNew_title))
        if (text.indexOf(colorText) > -1) {
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorBluish)),
                text.indexOf(colorText),
                text.indexOf(colorText) + colorText.length,
                0
            )
            text.setSpan(
                RelativeSizeSpan(1.25f), text.indexOf(colorText), text.indexOf(colorText) + colorText.length, 0
            )
        }
        preText.append(text)

        // SPANNABLE buffer type keeps the color and size spans on the text.
        requireView().findViewById<CustomTextview>(R.id.textViewPaywallReviewFirst).setText(preText, TextView.BufferType.SPANNABLE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PaywallPlusNewFragmentInteraction) {
            mListener = context
        }
    }

    override fun onResume() {
        // Reset on every return to the foreground, together with an ice-colored status bar.
        calculated = false
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIce)
        super.onResume()
    }

    interface PaywallPlusNewFragmentInteraction {
        fun onFreeTrialButtonClicked(featureName: String?)
        fun onIHaveACode()
    }
}
