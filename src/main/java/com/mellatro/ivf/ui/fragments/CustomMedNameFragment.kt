/*
 * Collects a custom medication's name and type before moving to the next step. The name comes from
 * an edit text. The type comes from a CustomDropDownFragment dialog, which reports the pick back
 * through onOkButtonClicked; that callback stores the type name and its id in fields and writes
 * the name into the type view. The Next button checks that both views hold text, logs the values
 * with mixpanel, then passes name, type and id to the host activity's listener. onAttach requires
 * that listener and onDetach clears it, while the back and close buttons each track an event and
 * call onBackPressed.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.TYPES
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import kotlinx.android.synthetic.main.fragment_custom_med_name.*
import kotlinx.android.synthetic.main.fragment_custom_med_name.view.*
import org.json.JSONObject

class CustomMedNameFragment : Fragment(),
    CustomDropDownFragment.OnFragmentInteractionListener {

    /**
     * Set in onAttach and cleared in onDetach; the Next click dereferences it with !!, so it must
     * be attached by then.
     */
    private var listener: OnNextButtonInteractionListener? = null
    /**
     * Taken from the arguments in onCreate; stays false when the fragment is created without
     * arguments.
     */
    private var isEditFromMedDetail = false
    /**
     * Set only in onOkButtonClicked, always together with selectedMedicineId, and null until the
     * dropdown reports a choice.
     */
    private var selectedMedicineType: String? = null

    private var selectedMedicineId: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isEditFromMedDetail = it.getBoolean(ARG_ISEDITFROMMEDDETAIL)
        }
        AppUtil.changeStatusBarColor(requireActivity(), true, R.color.color_white)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_med_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).mixpanel.track(resources.getString(R.string.custom_med_name_view))
        requireView().findViewById<CustomImageButton>(R.id.buttonClose).visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion).text =
            getString(R.string.meds_add_custom_med_nametype_Title)
        requireView().buttonBack.setOnClickListener {
            (requireActivity() as MainActivity).mixpanel.track(
                resources.getString(
                    R.string.meds_custom_med_name_go_back_click
                )
            )
            requireActivity().onBackPressed()
            AppUtil.performHapticFeedback(it, requireContext())
        }
        buttonClose.setOnClickListener {
            (requireActivity() as MainActivity).mixpanel
                .track(resources.getString(R.string.meds_custom_med_name_cross_click))
            requireActivity().onBackPressed()
            AppUtil.performHapticFeedback(it, requireContext())
        }

        // One dialog instance is built per view creation and reused by every tap on the type row.
        val customMedTypeFragment =
            CustomDropDownFragment.newCustomDropDownInstance(
                getString(R.string.meds_add_custom_med_nametype_popup),
                this@CustomMedNameFragment,
                TYPES.MEDICATION.dialogType
            )
        AppUtil.adjustTextSizeAccordingToLength(requireView().textViewMedType)
        AppUtil.adjustTextSizeAccordingToLength(requireView().editTextMedName)
        // Forwards to the row's handler so that tapping the text or the row opens the same dialog.
        requireView().textViewMedType.setOnClickListener {
            requireView().linearLayoutMedType.performClick()
        }
        requireView().linearLayoutMedType.setOnClickListener {
            //open dialog
            if (!customMedTypeFragment.isAdded) {
                customMedTypeFragment.show(parentFragmentManager, "spinner")
            }
        }
        requireView().buttonNameNext.setOnClickListener {
            // On failure nothing is logged or passed on; validateMedNameAndType has already shaken
            // the offending view.
            if (validateMedNameAndType()) {
                AppUtil.pushInAnimation(it, requireContext())
                val props = JSONObject()
                props.put(
                    getString(R.string.meds_custom_med_name_med_name_ep_name),
                    requireView().editTextMedName.text.toString()
                )
                props.put(
                    getString(R.string.meds_custom_med_name_med_type_ep_name),
                    selectedMedicineType
                )
                (requireActivity() as MainActivity).mixpanel.track(
                    requireContext().resources.getString(R.string.meds_custom_med_name_next_click),
                    props
                )
                // The !! on the type and id relies on the type view having text only after
                // onOkButtonClicked has filled both fields, because validation reads the view
                // text, not the fields.
                listener!!.onCustomMedNameSet(
                    requireView().editTextMedName.text.toString(),
                    selectedMedicineType!!,
                    selectedMedicineId!!
                )
            }
        }
    }

    /**
     * Checks the name before the type, so only one view shakes per tap; with both empty, only the
     * name field shakes. isEmpty lets a name of only spaces pass. Errors on both views are cleared
     * only when both checks pass.
     */
    private fun validateMedNameAndType(): Boolean {
        val medName = requireView().editTextMedName.text.toString()
        val medType = requireView().textViewMedType.text.toString()
        if (medName.isEmpty()) {
            AppUtil.buttonShakeIfError(
                requireContext(),
                requireView().findViewById(R.id.editTextMedName)
            )
            return false
        } else if (medType.isEmpty()) {
            AppUtil.buttonShakeIfError(
                requireContext(),
                requireView().findViewById(R.id.textViewMedType)
            )
            return false
        } else {
            requireView().textViewMedType.error = null
            requireView().editTextMedName.error = null
            return true
        }

    }

    /**
     * The host must implement OnNextButtonInteractionListener; any other context throws at attach
     * time, so the fragment cannot run without it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnNextButtonInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString() +
                        " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnNextButtonInteractionListener {
        fun onCustomMedNameSet(name: String, genericName: String, id: Int)
        fun onMedicineAddedCompleted(isEditFromMedDetail: Boolean, prescriptionId: String)
    }

    /**
     * Called by the dropdown with the chosen entry; writing the name into textViewMedType is what
     * lets the type check in validation pass.
     */
    override fun onOkButtonClicked(dropDownId: Int, dropDownName: String) {
        selectedMedicineType = dropDownName;
        selectedMedicineId = dropDownId
        requireView().textViewMedType.text =
            Editable.Factory.getInstance().newEditable(selectedMedicineType)
    }

    override fun onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolText: String,choice: Choice) {
        //Since not used
    }

    override fun onTreatmentTypeSelected(
        dropDown: CustomDropDownFragment.TreatmentCycleDropDown,
        selectedPosition: Int
    ) {
        //Since not used
    }

    override fun onTreatmentCycleOkButtonClicked(
        dropDownId: String,
        dropDownName: String,
        selectedPositon: Int
    ) {
        //Since not used
    }

    override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {
        //Since not used
    }

    companion object {
        /**
         * Bundle key shared by newInstance, which writes it, and onCreate, which reads it.
         */
        val ARG_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"
        @JvmStatic
        fun newInstance(isEditFromMedDetail: Boolean) =
            CustomMedNameFragment().apply {
                // Keeping the flag in arguments rather than a field means it is restored when the
                // system recreates the fragment.
                arguments = Bundle().apply {
                    putBoolean(ARG_ISEDITFROMMEDDETAIL, isEditFromMedDetail)

                }
            }
    }
}
