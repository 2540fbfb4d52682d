/*
 * Shows a paywall screen whose "claim my free trial" choice is handed to the host activity,
 * together with the feature name given at creation. newInstance stores that name in the arguments,
 * and onCreate reads it back. onAttach takes the host as listener when it implements the
 * interface. onViewCreated wires both buttons, logging the view and each click through the host's
 * mixpanel tracker before acting.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import kotlin.jvm.JvmStatic

class PaywallPlusShortGreenFragment : Fragment() {
    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null and the
     * trial button only tracks and gives haptic feedback.
     */
    var listener: OnPaywallPlusShortGreenFragmentInteraction? = null
    /**
     * Null when no arguments were given or the bundle lacks FEATURE_NAME; it is passed on to the
     * listener unchanged.
     */
    var featureName: String? = null

    interface OnPaywallPlusShortGreenFragmentInteraction {
        fun onClaimMyFreeTrialClick(featureName: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            featureName = it.getString(FEATURE_NAME)
        }
        // Here the status bar is asked to be non-transparent, while onResume, which runs later,
        // asks for transparent with the same colour, so the onResume call is the last one made.
        AppUtil.changeStatusBarColor(
            requireActivity(), isTransparent = false, colorResId = R.color.colorIce
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paywall_plus_short_green, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_short_green_view))

        // Each cast to OnboardingActivity throws ClassCastException if another activity hosts this
        // fragment.
        view.findViewById<CustomButton>(R.id.buttonClaimMyFreeTrial).setOnClickListener {
            (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_short_free_trial_button_click))
            AppUtil.performHapticFeedback(it, requireContext())
            listener?.onClaimMyFreeTrialClick(featureName)
        }

        view.findViewById<CustomTextview>(R.id.textViewNoThanks).setOnClickListener {
            (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.ppw_plus_short_green_no_thanks_click))
            AppUtil.performHapticFeedback(it, requireContext())
            // The "no thanks" path leaves through the activity's back handling, not through the
            // listener.
            requireActivity().onBackPressed()
        }

        // Highlight the first three characters of the title in a larger, coloured font
        val color = ContextCompat.getColor(requireContext(), R.color.colorBluish)
        val spannable = SpannableStringBuilder()
        val title = SpannableString(getString(com.mellatro.ivf.R.string.prepay_plusShortGreen_title))
        // The 0..3 range requires a title of at least three characters, or setSpan throws; both
        // spans get flags 0.
        title.setSpan(ForegroundColorSpan(color), 0, 3, 0)
        title.setSpan(RelativeSizeSpan(1.25f), 0, 3, 0)
        spannable.append(title)
        view.findViewById<CustomTextview>(R.id.textViewPaywallShortHeader).setText(
            spannable,
            TextView.BufferType.SPANNABLE
        )
    }

    override fun onResume() {
        AppUtil.changeStatusBarColor(
            requireActivity(), isTransparent = true, colorResId = R.color.colorIce
        )
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnPaywallPlusShortGreenFragmentInteraction) {
            listener = context
        }
    }

    companion object {
        /**
         * Bundle key that newInstance writes and onCreate reads, so both must use it.
         */
        const val FEATURE_NAME = "FeatureName"

        @JvmStatic
        fun newInstance(featureName: String?) =
            PaywallPlusShortGreenFragment().apply {
                arguments = Bundle().apply {
                    putString(FEATURE_NAME, featureName)
                }
            }
    }
}
