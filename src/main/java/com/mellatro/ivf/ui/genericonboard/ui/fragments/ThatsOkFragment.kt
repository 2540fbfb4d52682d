/*
 * Shows a single confirmation screen for an onboarding node: it logs one of two view events, fills
 * its title, description and finish button from a SimpleQuestionViewModel built over the inherited
 * node and answers, and reports the node's footer as the chosen answer through
 * onChoiceItemSelected. The host must be a GenericOnboardingActivity, since both the event logging
 * and the progress bar are reached through that cast.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomTextview

class ThatsOkFragment : AbstractGenericNodeFragment() {

    companion object {
        fun newInstance() = ThatsOkFragment()
    }

    /**
     * Chooses which view event is logged; it stays false when no arguments are present, as happens
     * with a fragment made by newInstance.
     */
    private var isFromSNT = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromSNT = it.getBoolean("IS_FROM_START")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_onboarding_thats_ok, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as GenericOnboardingActivity).let {
            if (isFromSNT) {
                it.mixpanel.track(getString(R.string.snt_thats_ok_view))
            } else {
                it.mixpanel.track(getString(R.string.nof_60_3_2_thats_ok_view))
            }
        }

        // node must already be set when the view is created, or the !! throws here; the view model
        // supplies the progress value and every text shown below.
        val viewModel = SimpleQuestionViewModel(requireContext(), node!!, answers)

        (requireActivity() as GenericOnboardingActivity).showProgress(
            totalSize, viewModel.progress
        )

        view.findViewById<CustomTextview>(R.id.textViewThatsOk)!!.text = viewModel.questionTitle
        view.findViewById<CustomTextview>(R.id.textViewAreYouSure)!!.text =
            viewModel.nodeDescription
        // The button is hidden when the view model reports no footer text, but the footer choice
        // is still reported right after this.
        view.findViewById<CustomButton>(R.id.buttonFinish)!!.visibility = if (viewModel.isFooterTextAvailable) View.VISIBLE else View.GONE
        view.findViewById<CustomButton>(R.id.buttonFinish)!!.text = viewModel.footerText

        // The footer choice is selected right away, and again when the button is pressed
        onChoiceItemSelected(
            Choice(
                node!!.footer!!.id, node!!.footer!!.label, node!!.footer!!.goto,
                node!!.footer!!.action, node!!.type
            )
        )
        view.findViewById<CustomButton>(R.id.buttonFinish)!!.setOnClickListener {
            onChoiceItemSelected(
                Choice(
                    node!!.footer!!.id, node!!.footer!!.label, node!!.footer!!.goto,
                    node!!.footer!!.action, node!!.type
                )
            )
        }
    }
}
