/*
 * Shows the restart-treatment settings screen: the current treatment cycle number and actions to
 * go back, view other options, ask for help or start a new cycle. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks, and it receives the other-options and
 * start-new-treatment events. Starting a new cycle goes through a confirmation popup. Its positive
 * button clears two preference flags, issues two back presses and then notifies the host. Each tap
 * is tracked as an analytics event before it is handled.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroIvfUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel

class RestartTreatmentFragment : Fragment() {

    var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and again in onResume, so the purple status bar comes back whenever this screen
        // becomes visible after another screen changed it.
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_restart_treatment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).mixpanel
            .track(resources.getString(R.string.setting_manage_your_treatment_view))
        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).setText(
            getString(
                R.string.restart_treatment
            )
        )
        // Back is tracked, given haptic feedback and then passed to the activity's back handling.
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            (requireActivity() as MainActivity?)!!.mixpanel
                .track(getString(R.string.setting_manage_your_trt_go_back_click))
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.imagebuttonBack), requireContext())
            requireActivity().onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clOtherOptions).setOnClickListener {
            (requireActivity() as MainActivity?)!!.mixpanel
                .track(getString(R.string.setting_start_new_trt_other_options_click))
            AppUtil.performHapticFeedback(it!!, requireContext())
            listener!!.onOtherOptionsClicked()
        }
        requireView().findViewById<CustomTextview>(R.id.textViewNeedSomeHelp).paintFlags = 8
        requireView().findViewById<CustomTextview>(R.id.textViewNeedSomeHelp)
            .setOnClickListener {
                (requireActivity() as MainActivity?)!!.mixpanel.track(getString(R.string.setting_need_some_help_click))
                AppUtil.performHapticFeedback(it!!, requireContext())
                // Opens the feedback form titled with need_help and tagged with the list AppUtil
                // builds for "needsomehelp".
                MellatroIvfUtils.openFeedbackForm(
                    requireContext(),
                    getString(R.string.need_help),
                    AppUtil.getTagsForZendesk("needsomehelp", requireContext())
                )
            }

        getTreatmentCycleStats()

        requireView().findViewById<CustomButton>(R.id.buttonStartNewCycle)
            .setOnClickListener {
                (requireActivity() as MainActivity?)!!.mixpanel.track(getString(R.string.setting_start_new_treatment_click))
                AppUtil.pushInAnimation(
                    requireView().findViewById(R.id.buttonStartNewCycle),
                    requireContext()
                )

                // The positional flags that follow are defined by CustomPopupFragment.newInstance,
                // so check its signature before changing any of them. Only the positive button is
                // overridden; other buttons keep CustomPopupAdapter's behaviour.
                CustomPopupFragment.newInstance(
                    getString(R.string.settings_restart_popuptitle),
                    getString(R.string.settings_restart_popuptxt),
                     "null",
                     "null",
                    getString(R.string.settings_restart_popupbtn),
                    null,
                    true,
                    true,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false,
                    object: CustomPopupFragment.CustomPopupAdapter() {
                        override fun onPositiveButtonClicked() {
                            (requireActivity() as MainActivity?)!!.mixpanel.track(getString(R.string.snt_popup_yes_click))
                            // Clears the protocol-lock and discontinue flags first and then issues
                            // two back presses. Only after that is the host asked to start a new
                            // treatment, so both flags are already reset when that flow begins.
                            PreferenceHelper.setIsProtocolLockedInRestartTreatment(context!!, false)
                            PreferenceHelper.setIsUserInDiscontinueState(context!!, false)
                            activity!!.onBackPressed()
                            activity!!.onBackPressed()
                            listener!!.onStartNewTreatment(true)
                        }
                    }
                ).show(childFragmentManager, "Start New Cycle Popup")
            }
    }

    /**
     * Shows the index of the treatment whose id equals the current journey id from preferences,
     * ignoring case. If the list is flagged empty or no id matches, the text keeps its layout
     * value. If several match, the last one is shown.
     */
    private fun getTreatmentCycleStats() {

        val viewModelFactory = UserJourneyViewModel.ViewModelFactory(requireContext())
        // Scoped to this fragment, so it is separate from the UserJourneyViewModel that other
        // screens hold.
        val userJourneyViewModel = ViewModelProvider(this, viewModelFactory)
            .get(
                UserJourneyViewModel::class.java
            )

        userJourneyViewModel.getTreatmentCycleStat()
            ?.observe(viewLifecycleOwner) { treatmentCycleIndex ->
                if (!treatmentCycleIndex.emptyTreatmentCycle) {
                    for (stat in treatmentCycleIndex.treatments) {
                        if (stat.id.equals(
                                PreferenceHelper.getCurrentJourneyId(
                                    requireContext()
                                ), ignoreCase = true
                            )
                        ) {
                            Log.i("JID in PH " + PreferenceHelper.getCurrentJourneyId(
                                                     requireContext()
                                                 ) + " :: Current JID " + stat.id
                            )
                            requireView().findViewById<CustomTextview>(R.id.textViewTreatmentCycleNumbers)
                                .text =
                                AppUtil.addZeroToSingleDigitNumber(stat.indexName.toString())
                        }
                    }
                }
            }
    }

    /**
     * Throws a RuntimeException when the host does not implement OnFragmentInteractionListener.
     * This check is what lets the click handlers rely on listener!! being non-null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        listener = context
    }

    override fun onResume() {
        super.onResume()
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple)
    }

    interface OnFragmentInteractionListener {
        fun onOtherOptionsClicked()
        fun onRestartOrDisContinueTreatment(isFromRestartTreatment: Boolean)
        fun onStartNewTreatment(isStartNewTreatment: Boolean)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RestartTreatmentFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }
}
