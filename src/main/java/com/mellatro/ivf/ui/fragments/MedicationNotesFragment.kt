/*
 * Collects a free-text instruction for a medication and saves it onto a prescription through
 * MedicineViewModel. onCreate builds the view model from a Realm-backed MedicineRepository.
 * onViewCreated wires the back button, focuses the notes field after a delay, and wires the Done
 * button. Done saves only when the field has text, then shows a success popup whose "Add another
 * med" button reports to the host through OnMedicationNotesInteraction. That listener is set in
 * onAttach only when the host implements the interface, so it can stay null and is always called
 * with a safe call.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.afterTextChanged
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm

class MedicationNotesFragment : Fragment() {

    /**
     * Set once in onCreate. addMedicationNotes dereferences it with !!, so it must not run before
     * onCreate.
     */
    private var medicineViewModel: MedicineViewModel? = null

    /**
     * Public and nullable. When it is null, the popup's "Add another med" button does nothing
     * here.
     */
    var listener: OnMedicationNotesInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens the default Realm on the thread running onCreate (the main thread) and hands it to
        // the repository singleton.
        val realm: Realm = Realm.getDefaultInstance()
        val repository = MedicineRepository.getInstance(realm, requireContext())
        val viewModelFactory = MedicineViewModel.MedicineViewModelFactory(repository)
        // Scoped to this fragment. The factory is used only when no MedicineViewModel exists yet
        // for this owner, so a recreated fragment reuses the existing view model and its
        // repository.
        medicineViewModel = ViewModelProvider(this, viewModelFactory).get(
            MedicineViewModel::class.java)
        arguments?.let {
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike MyMedDetailsFragment.onAttach, a host that does not implement the interface is
        // accepted silently and listener stays null.
        if(context is OnMedicationNotesInteraction) listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_medication_notes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is haptic feedback, then back navigation, then hiding the keyboard.
        requireView().findViewById<CustomImageButton>(R.id.imageButtonMedNotesBack).setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            requireActivity().onBackPressed()
            AppUtil.hideKeyboard(requireContext())
        }


        // Focus the notes field and open the keyboard shortly after the view is shown
        Handler(Looper.getMainLooper()).postDelayed({
            requireView().findViewById<CustomEdittext>(R.id.editTextNotes).requestFocus()
            AppUtil.showKeyboard(requireContext())
        }, 200)

        requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).setOnClickListener {
            AppUtil.hideKeyboard(requireContext())

            // The watcher is attached here, not in onViewCreated, so edits only toggle the Done
            // button's state after Done has been tapped at least once.
            requireView().findViewById<CustomEdittext>(R.id.editTextNotes).afterTextChanged {
                isNotesReady()
            }

            // With an empty field the tap only hides the keyboard: nothing is saved and no popup
            // appears.
            if(requireView().findViewById<CustomEdittext>(R.id.editTextNotes).text.toString().isNotEmpty()) {
                addMedicationNotes()
                // The popup is shown in childFragmentManager, so it belongs to this fragment.
                CustomPopupFragmentV3.newInstance(
                    R.drawable.ic_med_taken_circle,
                    "Medicine added successfully",
                    "",
                    null,
                    null,
                    true,
                    true,
                    buttonFooterPositive = "Done",
                    buttonFooterNegative = "Add another med",
                    buttonFooterBackgroundColor = R.color.color_theme,
                    buttonFooterTextColor = R.color.color_white,
                    positiveButtonStyle = ButtonStyle.FILLED,
                    negativeButtonStyle = ButtonStyle.OUTLINED,
                    imageOnTop = true,
                    isDeleteBoardPopup = false,
                    callback = object : CustomPopupFragmentV3.CustomPopupAdapterV2() {
                        override fun onNegativeButtonClicked() {
                            // Tells the host to start another medication entry. This only has an
                            // effect when the host implements OnMedicationNotesInteraction.
                            listener?.onAddAnotherMedClick()
                        }

                        override fun onPositiveButtonClicked() {
                        }
                    }
                ).show(childFragmentManager, "Med added popup")
            }
        }
    }

    /**
     * A null text counts as empty through the ?: false. Non-empty text enables the button with the
     * teal gradient and white text; empty text disables it with the light gray drawable and gray
     * text.
     */
    fun isNotesReady(){
        if(requireView().findViewById<CustomEdittext>(R.id.editTextNotes).text?.isNotEmpty() ?: false){
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).isEnabled = true
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).setBackgroundResource(R.drawable.button_gradient_teal_sea)
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.color_white)
            )
        }else{
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).isEnabled = false
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).setBackgroundResource(R.drawable.curve_drawable_gray_light)
            requireView().findViewById<CustomButton>(R.id.buttonDoneMedNotes).setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.color_gray_light_2)
            )
        }
    }
    /**
     * Implemented by the hosting activity and picked up in onAttach.
     */
    interface OnMedicationNotesInteraction{
        fun onAddAnotherMedClick()
    }

    private fun addMedicationNotes(){
        // The field text is read as it stands at the moment Done is tapped.
        val instruction = requireView().findViewById<CustomEdittext>(R.id.editTextNotes).text.toString()
        Log.i("instruction "+instruction)
        // Only the instruction text is changed. The other optional fields are passed as null, so
        // the prescription keeps its journey.
        medicineViewModel!!.editPrescription(prescriptionId!!, null, null, null, null, null, null, null, null, instruction, null)
    }

    companion object {
        /**
         * The arguments Bundle is empty, so the fragment needs no parameters.
         */
        @JvmStatic
        fun newInstance() =
            MedicationNotesFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
