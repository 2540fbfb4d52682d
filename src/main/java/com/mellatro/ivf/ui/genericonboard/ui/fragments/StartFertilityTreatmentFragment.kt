/*
 * Asks whether fertility treatment has started, listing the node's choices in a RecyclerView
 * through OnboardChoiceListAdapter. On selection it tracks an analytics event chosen by the choice
 * label and isFromSNT. It then sets user.subUserTypeStatus from the choice type and passes the
 * user to the host through OnboardingStartFertilityTreatmentFragmentInteraction. The callback it
 * passes advances the flow via onChoiceItemSelected. The host is bound in onAttach, and
 * onCreateView also switches to a white, light-style status bar.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.adapter.OnboardChoiceListAdapter
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview

class StartFertilityTreatmentFragment : AbstractGenericNodeFragment() {

    /**
     * The host receives the user with its status already set and runs onChoice when the flow
     * should move on.
     */
    interface OnboardingStartFertilityTreatmentFragmentInteraction {
        fun onStartFertilityTreatment(user: User?, onChoice: () -> Unit)
    }

    /**
     * Read in onCreate from the "IS_FROM_START" argument; false when absent. It only picks between
     * two analytics event names per action.
     */
    private var isFromSNT = false

    /**
     * Set in onAttach only when the host implements the interface. While null, selecting a choice
     * still tracks and updates the user, but the safe call skips both the host and the onChoice
     * advance.
     */
    private var listener: OnboardingStartFertilityTreatmentFragmentInteraction? = null

    var position = 0

    companion object {

        @JvmStatic
        fun newInstance() = StartFertilityTreatmentFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            isFromSNT = getBoolean("IS_FROM_START")
        }
    }

    override fun onAttach(context: Context) {
        if (context is OnboardingStartFertilityTreatmentFragmentInteraction)
            listener = context
        super.onAttach(context)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (isFromSNT) {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                getString(R.string.snt_have_you_started_treatment_view)
            )
        } else {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                getString(R.string.nof_have_you_started_treatment_view_60_1)
            )
        }

        // The status bar is switched to white with light styling each time the view is created,
        // before the layout is inflated.
        AppUtil.changeStatusBarColor(
            requireActivity() as Activity, lightStatusBar = true,
            statusBarColor = R.color.color_white
        )
        return inflater.inflate(R.layout.fragment_start_fertility_treatment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // node is required (!!), and the view model reads its title and choices from it together
        // with the saved answers.
        val viewModel = SimpleQuestionViewModel(context, this.node!!, this.answers)
        viewModel.listener = (object: SimpleQuestionViewModel.UserInteractionListener{
            override fun onBackPressed() {
               requireActivity().onBackPressed()
            }
        })
        // These lookups use !!, so the inflated layout must contain the title, back button and
        // list views.
        this.view?.findViewById<CustomTextview>(R.id.textviewOfNameQuestion)!!.text =
            viewModel.questionTitle
        this.view?.findViewById<CustomImageButton>(R.id.buttonBack)!!.setOnClickListener {
            viewModel.onBackPressed()
        }
        (activity as GenericOnboardingActivity).showProgress(totalSize,this.node?.progress!!)
        this.view?.findViewById<RecyclerView>(R.id.recyclerViewChoiceQuestion)!!.run {
            // The node's choices are cast to ArrayList, so a different List implementation throws
            // ClassCastException here.
            adapter = OnboardChoiceListAdapter(requireContext(), node?.choices as ArrayList<Choice>, object: OnboardChoiceListAdapter.OnChoiceSelectedListener{
                override fun onChoiceSelected(choice: Choice) {

                    // Labels choices_0 and choices_1 map to the yes and no events; any other
                    // label, including a third option, is tracked as the curious event.
                    when (choice.label) {
                        "flow_60_1_design_choices_0_label" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_yes_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.nof_60_1_yes_click)
                                )
                            }
                        }
                        "flow_60_1_design_choices_1_label" -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_no_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.nof_60_1_no_click)
                                )
                            }

                        }
                        else -> {
                            if (isFromSNT) {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.snt_i_m_curious_click)
                                )
                            } else {
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                    getString(R.string.nof_60_1_i_am_curious_click)
                                )
                            }

                        }
                    }

                    // Only a choice type of exactly "ACTIVE" gives ACTIVE; any other type,
                    // including null, gives INACTIVE.
                    val isTreatmentStarted =
                        if (choice.type == "ACTIVE") "ACTIVE"
                        else "INACTIVE"
                   user?.subUserTypeStatus = isTreatmentStarted
                    Log.i("Choice Selected :: $isTreatmentStarted")
                    // The user's status is set before the host is called, so the host already sees
                    // the new value; onChoice then continues with the same choice the user tapped.
                    listener?.onStartFertilityTreatment(user){
                        onChoiceItemSelected(choice)
                    }

                }
            })
        }


    }
}
