/*
 * Opens the onboarding flow with a welcome screen in one of two variants picked by the
 * isStartTreatment argument: one shows a personalised greeting, the other hides it and replaces
 * the heading and paragraph. Android calls onAttach first, which requires the host to implement
 * OnboardNodeFlowStart; then onCreate reads the arguments, onCreateView logs the variant's view
 * event, and onViewCreated fills the texts and wires the start button. Pressing the button logs a
 * click event and hands the same flag back to the host.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.AbstractNodeFragment
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

private const val IS_START_TREATMENT = "isStartTreatment"

class WelcomeScreenFragment : AbstractNodeFragment() {

    /**
     * Callback the host activity implements to begin the node flow once the user taps the start
     * button.
     */
    interface OnboardNodeFlowStart {
        fun onStartOnboardFlow(isStartTreatment: Boolean)
    }

    private var listener: OnboardNodeFlowStart? = null
    private var user: User? = null
    private var isStartTreatment = false

    companion object {
        const val USER = "USER"

        @JvmStatic
        fun newInstance(user: User, isStartTreatment: Boolean) =
                WelcomeScreenFragment().apply {
                    // Both values travel in the arguments bundle so they are restored when the
                    // fragment is recreated.
                    arguments = Bundle().apply {
                        putSerializable(USER, user)
                        putBoolean(IS_START_TREATMENT, isStartTreatment)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing USER entry makes this non-null cast throw, so the arguments must come from
            // newInstance.
            user = it.getSerializable(USER) as User
            isStartTreatment = it.getBoolean(IS_START_TREATMENT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (!isStartTreatment) {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_welcome_view))
        } else {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_welcome_view))
        }
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.colorIce)
        return inflater.inflate(R.layout.fragment_welcome_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isStartTreatment) {
            view.findViewById<CustomTextview>(R.id.textViewUserName)!!.visibility = View.VISIBLE
        } else {
            view.findViewById<CustomTextview>(R.id.textViewUserName)!!.visibility = View.GONE
            view.findViewById<CustomTextview>(R.id.textViewJourneyStartsNow)!!.text =
                    getString(R.string.startNewTreatement_heading)
            view.findViewById<CustomTextview>(R.id.textViewHaveFewQues)!!.text =
                    getString(R.string.flow_60_0_design_header_paragraph)
        }

        // The name comes from the saved user profile; when that is null or empty it falls back to
        // the name stored with the onboarding answers.
        val userName = if (PreferenceHelper.getUser(requireContext()).name.isNullOrEmpty()) {
            val prefHelper = PreferenceHelper.getOnboardAnswers(requireContext())
            prefHelper.userName
        } else {
            PreferenceHelper.getUser(requireContext()).name
        }
        // Set in both variants, though this view is hidden when isStartTreatment is true.
        view.findViewById<CustomTextview>(R.id.textViewUserName)!!.text =
                resources.getString(R.string.flow_60_0_design_header_title, userName.toString())

        view.findViewById<CustomButton>(R.id.buttonLetsStart)!!.setOnClickListener {
            if (isStartTreatment) {
                (requireActivity() as GenericOnboardingActivity)
                        .mixpanel.track(getString(R.string.snt_welcome_lets_start_click))
            } else {
                (requireActivity() as GenericOnboardingActivity)
                        .mixpanel.track(getString(R.string.nof_welcome_lets_start_click))
            }
            // Non-null here because onAttach either stores the host as listener or throws.
            listener!!.onStartOnboardFlow(isStartTreatment)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attachment fails with a RuntimeException when the host does not implement
        // OnboardNodeFlowStart.
        if (context is OnboardNodeFlowStart) {
            listener = context
        } else {
            throw RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener")
        }
    }
}
