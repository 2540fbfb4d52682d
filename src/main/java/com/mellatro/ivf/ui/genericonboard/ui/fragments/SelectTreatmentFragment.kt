/*
 * Lets the user choose a fertility treatment protocol from a dropdown dialog and passes the result
 * to the hosting activity. onViewCreated fills the title and footer button from a
 * SimpleQuestionViewModel and makes the treatment row open showProtocolTypePopUp. That method
 * preselects the user's current ivfType in a CustomDropDownFragment. The dialog's OK callbacks
 * write the choice into the user, show its text, store selectedTreatmentChoice, enable Next and
 * track analytics. Next calls the host through TreatmentSelectionFragmentInteraction with a
 * callback that forwards the stored choice to onChoiceItemSelected. The host is bound in onAttach
 * only when it implements that interface.
 */
package com.mellatro.ivf.ui.genericonboard.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomDropDownFragment
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.viewmodel.SimpleQuestionViewModel
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.TYPES
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import java.util.ArrayList
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SelectTreatmentFragment : AbstractGenericNodeFragment() {

    /**
     * Assigned in onAttach only when the host implements the interface; the Next click
     * dereferences it with !!, so any host that can show this fragment has to implement it.
     */
    private var listener: TreatmentSelectionFragmentInteraction? = null
    var selectedTreatment: String? = null
    /**
     * Taken from the "IS_FROM_START" argument; false when absent. It selects between two sets of
     * analytics event names throughout the fragment.
     */
    private var isFromSNT = false
    var other: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromSNT = it.getBoolean("IS_FROM_START")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_treatment, container, false)
    }
    /**
     * Set only by the dialog's two OK callbacks, which are also the only places that enable Next.
     * Therefore Next's !! on this value always finds one of them already set.
     */
    var selectedTreatmentChoice : Choice?  =null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view event is sent before any view setup, once per view creation.
        if (isFromSNT) {
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_select_a_fertility_treatment_view))
        } else{
            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_select_fertility_treatment_view))

        }
        (requireActivity() as GenericOnboardingActivity).showProgress(totalSize, node?.progress!!)

        // node is dereferenced with !! here and for its progress, so this fragment requires the
        // base class to have supplied a node before its view is created.
        val viewModel = SimpleQuestionViewModel(
            requireContext(), node!!,answers
        )
        // The back button goes through the view model's listener, which ends in the activity's own
        // back handling.
        viewModel.listener = object : SimpleQuestionViewModel.UserInteractionListener {
            override fun onBackPressed() = requireActivity().onBackPressed()

        }
        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion)
            .text = viewModel.questionTitle

        requireView().findViewById<CustomImageButton>(R.id.buttonBack).setOnClickListener {
            viewModel.onBackPressed()
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
        // footer text.
        requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).visibility = if (viewModel.isFooterTextAvailable) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).text = viewModel.footerText
        // Next stays disabled until the user confirms a treatment in the dialog.
        requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).setEnabled(false)
        AppUtil.adjustTextSizeAccordingToLength(requireView().findViewById<CustomEdittext>(R.id.textViewTreatment))
        // Tapping the treatment row gives haptic feedback and opens the dialog with the current
        // selection preselected.
        requireView().findViewById<LinearLayout>(R.id.llSelectTreatment).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            showProtocolTypePopUp()
        }

        // The host receives the user, already updated by the dialog, and the custom-protocol flag.
        // It decides when to run onChoice, which then continues the flow with the stored choice.
        requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).setOnClickListener {
            Log.i("Selected treatment choice " + selectedTreatmentChoice)
            listener!!.onTreatmentTypeSelected(user,isCustomProtocol!!,onChoice = {
                onChoiceItemSelected(selectedTreatmentChoice!!)
            })
        }
    }

    /**
     * False after a list choice and true after free-text "other" entry. It is declared nullable
     * but only ever assigned non-null values, so the !! at the Next click holds.
     */
    private var isCustomProtocol:Boolean? = false

    /**
     * Index the dialog opens on. showProtocolTypePopUp sets it from the user's ivfType, and the
     * dialog updates it each time the user picks an entry.
     */
    var selectedTrPosition: Int = 0

    /**
     * When the saved answer for this question is the choice with id "protocol_information", the
     * dialog is reopened automatically as the screen resumes. The answer is cast to Choice, so any
     * other stored type throws here.
     */
    override fun onResume() {
        super.onResume()
        Log.i("answer contains key" + " " +answers.containsKey("60_3_1_fertility_treatment_type"))

        if (answers.containsKey("60_3_1_fertility_treatment_type")) {
            val choice = answers.get("60_3_1_fertility_treatment_type") as Choice
            if (choice.id == "protocol_information") {
                showProtocolTypePopUp()
                Log.i("Protocol Type : " + null)

            }

        }
    }

    /**
     * Finds the index of the choice whose id equals user.ivfType. For choice ids [A, B, C] and
     * ivfType B, position counts 0, 1, 2 and selectedTrPosition becomes 1. With no match, the
     * previous value is kept, and with duplicates the last match wins. A null ivfType resets it to
     * 0. user is required (!!).
     */
    private fun showProtocolTypePopUp()  {
        val protocolType = user!!.ivfType
        if (protocolType!=null) {
            Log.i("Protocol Type : " + protocolType)
            var position = 0

            for (element in node?.choices!!) {

                if (element.id == protocolType) {
                    selectedTrPosition = position
                }
                position += 1
            }
        } else{
            selectedTrPosition = 0
        }
        // The dialog gets the header text, the node's choices cast to ArrayList, the selection
        // callbacks, the info-button callback, the treatment dialog type and the preselected
        // index.
        val customDropDownFragment =

            CustomDropDownFragment
                .newSelectTreatmentCustomDropDownInstance(getString(R.string.flow_60_3_0_design_header_title),
                    node?.choices as ArrayList<Choice>,
                    object : CustomDropDownFragment.OnFragmentInteractionAdapter() {

                        // Only records the position the user picked; nothing visible changes until
                        // OK is pressed.
                        override fun onTreatmentTypeSelected(
                            dropDown: CustomDropDownFragment.TreatmentCycleDropDown,
                            selectedPosition: Int
                        ) {
                            selectedTrPosition = selectedPosition
                        }

                        // The isAdded guard skips all work if the fragment is no longer attached
                        // when the dialog reports. The choice label is used as a string resource
                        // name through getIdentifier; a label with no matching resource gives id
                        // 0, and getString then throws Resources.NotFoundException.
                        override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {
                            if (isAdded) {
                                requireView().findViewById<CustomEdittext>(R.id.textViewTreatment).setText(
                                    requireContext().getString(
                                        requireContext().resources.getIdentifier(
                                            selectedTreatmentType.label,
                                            "string",
                                            requireContext().packageName
                                        )), TextView.BufferType.EDITABLE)
                                selectedTreatmentChoice = selectedTreatmentType
                                requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).isEnabled = true
                                requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                                // The choice id becomes the user's ivfType, and the custom flag is
                                // cleared so an earlier free-text entry no longer counts.
                                user?.ivfType = selectedTreatmentChoice!!.id
                                isCustomProtocol = false
                                // Each of the six known labels tracks a click event and an answer
                                // event and sets the protocol_type people property; a label
                                // outside these six tracks nothing, though the selection above
                                // still applies.
                                when (selectedTreatmentType.label) {
                                    "flow_60_3_0_treatment1" -> {

                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)

                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_short_protocol_click_mixpanel)))
                                        if (isFromSNT){
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_3_short_protocol_click))
                                        }else{
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_short_protocol_click))
                                        }
                                    }
                                    "flow_60_3_0_treatment2" -> {
                                        if(isFromSNT){
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.snt_60_3_long_protocol_click))
                                        }else{
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_long_protocol_click))
                                        }
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)
                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_long_protocol_click_mixpanel)))

                                    }
                                    "flow_60_3_0_treatment3" -> {
                                        if (isFromSNT) {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.snt_60_3_fet_natural_click
                                                )
                                            )
                                        } else {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.nof_60_3_fet_natural_click
                                                )
                                            )
                                        }
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)
                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_fet_natural_click_mixpanel)))
                                    }
                                    "flow_60_3_0_treatment4" -> {
                                        if (isFromSNT) {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.snt_60_3_fet_stimulated_click
                                                )
                                            )
                                        } else {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.nof_60_3_fet_stimulated_click
                                                )
                                            )
                                        }
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)
                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_fet_stimulated_click_mixpanel)))
                                    }
                                    "flow_60_3_0_treatment5" -> {
                                        if (isFromSNT) {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.snt_60_3_other_click
                                                )
                                            )
                                        } else {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.flow_60_3_0_treatment5
                                                )
                                            )
                                        }
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)
                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_other_option_click_mixpanel)))
                                    }
                                    "flow_60_3_0_treatment6" -> {
                                        if (isFromSNT) {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.snt_60_3_not_sure_click
                                                )
                                            )
                                        } else {
                                            (requireActivity() as GenericOnboardingActivity).mixpanel.track(
                                                getString(
                                                    R.string.flow_60_3_0_treatment6
                                                )
                                            )
                                        }
                                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.protocol_type),protocolType)
                                        (requireActivity() as GenericOnboardingActivity).mixpanel
                                            .track(resources.getString(
                                                R.string.home_qb_ans,
                                                resources.getString(R.string.nof_60_3_not_sure_option_click_mixpanel)))

                                    }

                                }

                            }

                        }

                        // The free-text "other" path. Next is enabled, the user's ivfType becomes
                        // "OTHER" with the typed text as customProtocolValue, and the custom flag
                        // is set. The choice is stored so Next forwards it like a list choice.
                        override fun onOkButtonClickedAfterEnteringOtherProtocol(
                            otherProtocolText: String ,
                            choice: Choice) {
                            if (isAdded) {
                                requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment).isEnabled = true
                                requireView().findViewById<CustomButton>(R.id.buttonNextSelectTreatment)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))
                                // The resolved label is shown first and then replaced by the typed
                                // text, so the field ends up showing what the user entered.
                                requireView().findViewById<CustomEdittext>(R.id.textViewTreatment).setText(
                                    context!!.getString(
                                        context!!.resources.getIdentifier(
                                            choice.label,
                                            "string",
                                            context!!.packageName
                                        )), TextView.BufferType.EDITABLE)
                                isCustomProtocol = true
                                user?.ivfType = "OTHER"
                                user?.customProtocolValue = otherProtocolText
                                requireView().findViewById<CustomEdittext>(R.id.textViewTreatment).setText(otherProtocolText, TextView.BufferType.EDITABLE)
                                selectedTreatmentChoice = choice
                            }
                        }
                    },
                    object :CustomDropDownFragment.OnInfoButtonClicked{
                        // After tracking, navigation goes to the node's info target by wrapping
                        // its id, goto and action in a Choice whose other fields are empty
                        // strings. node.info is required (!!).
                        override fun onInfoButtonCliced() {
                            if(isFromSNT){
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(resources.getString(R.string.snt_about_all_treatment_click))
                            }else{
                                (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_about_all_treatment_click))
                            }

                                val info = node!!.info!!
                                onChoiceItemSelected(Choice(info.id, "", info.goto, info.action, ""))
                        }
                    }
                    , TYPES.FERTILITY_TREATMENT.dialogType,selectedTrPosition
                )
        // fragmentManagerLocal is used when set; otherwise the dialog is shown through the parent
        // fragment manager.
        customDropDownFragment.show(fragmentManagerLocal ?: parentFragmentManager, "Fertility Treatment")
    }

    /**
     * The host handles the updated user and the custom flag, and calls onChoice when the flow
     * should move to the next node.
     */
    interface TreatmentSelectionFragmentInteraction {
        fun onTreatmentTypeSelected(user: User?, isCustomProtocol: Boolean,onChoice: () -> Unit)
    }

    /**
     * The host is checked against the interface before super.onAttach; a host that does not
     * implement it leaves listener null.
     */
    override fun onAttach(context: Context) {
        if (context is TreatmentSelectionFragmentInteraction) {
            listener = context
        }
        super.onAttach(context)
    }

    companion object {
        @JvmStatic
        fun newInstance() = SelectTreatmentFragment()
    }
}
