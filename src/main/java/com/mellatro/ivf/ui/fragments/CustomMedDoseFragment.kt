/*
 * Lets the user enter a dose and cycle through units for a custom medication, then either stores a
 * new private medication or changes the dose and unit on an existing prescription. Which path runs
 * depends on the arguments bundle. The edit factory sets ARG_ISEDITMEDDOSE; the other factory
 * leaves it out. onViewCreated fills the labels from the arguments, observes the unit list from
 * the activity-scoped MedicineViewModel to pick the starting unit, and wires the keyboard's Done
 * action to save. save reads units[unitIndex], so the Done handler calls it only once a non-empty
 * unit list has arrived.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm

/**
 * Bundle keys for the custom dose screen; changing a value breaks reading of arguments saved under
 * the old key.
 */
private const val ARG_MED_TYPE_ID = "id"
private const val ARG_MEDNAME = "medName"
private const val ARG_MED_ID = "medId"
private const val ARG_MED_DOSE = "dose"
private const val ARG_PRESCRIPION_ID = "prescriptionId"
private const val ARG_MEDUNIT_ID = "unitId"
private const val ARG_MEDUNIT = "medicationUnit"
private const val ARG_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"
/**
 * Only the edit factory puts this flag. When it is absent, getBoolean gives false, so save takes
 * the new-medication path.
 */
private const val ARG_ISEDITMEDDOSE = "isEditCustomMedDose"
private const val ARG_MEDTYPE = "medType"

/**
 * The dose and unit of a custom medication. A new one is stored and then goes on like a picked
 * medication; an edited one gets its dose and unit changed on its prescription.
 */
class CustomMedDoseFragment : Fragment() {

    /**
     * The host activity implements this interface, and onAttach picks it up.
     */
    interface OnFragmentInteractionListener {
        /**
         * Called after a new custom medication is stored, with isEdit false and isDoseAdded and
         * isPrivateMedicine true.
         */
        fun onSearchMedFragmentInteraction(medication: Medication, isEdit: Boolean, isDoseAdded: Boolean,
                                           isPrivateMedicine: Boolean, isEditFromMedDetail: Boolean)
        /**
         * Called after an edit, with the prescription id from the arguments and with isEdit and
         * isDoseAdded true.
         */
        fun onEditUserMedicine(prescriptionId: String, isEdit: Boolean, isDoseAdded: Boolean, isEditFromMedDetail: Boolean)
    }

    /**
     * Null when the host activity doesn't implement the interface; the results of save then reach
     * no one.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Filled by the unit observer. It stays empty until the ViewModel delivers, and while it is
     * empty, unit taps do nothing and Done shakes the field.
     */
    private var units: List<CustomMedicationUnit> = emptyList()
    /**
     * Index into units of the unit shown. The modulo on tap and coerceAtLeast(0) on load keep it
     * in range.
     */
    private var unitIndex = 0
    /**
     * Scoped to the activity, so fragments of the same activity share one instance. It is created
     * on first access in onViewCreated, after attach, which requireContext needs.
     */
    private val medicineViewModel by lazy {
        val factory = MedicineViewModel.MedicineViewModelFactory(MedicineRepository.getInstance(Realm.getDefaultInstance(), requireContext()))
        ViewModelProvider(requireActivity(), factory).get(MedicineViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? gives null instead of throwing when the host doesn't implement the listener.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_medicine_dose, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment has no arguments; both factories set them.
        val args = requireArguments()
        view.findViewById<CustomTextview>(R.id.textviewMedType).text = args.getString(ARG_MEDNAME)
        // This holds the brand name from the edit factory or the generic name from the
        // new-medication factory.
        view.findViewById<CustomTextview>(R.id.textviewMedBrand).text = args.getString(ARG_MEDTYPE)
        val unitView = view.findViewById<CustomTextview>(R.id.textViewMedicineUnit)
        // Shows the unit string passed in until the unit list arrives and replaces it with a
        // symbol. The new-medication factory passes none, so the label starts blank.
        unitView.text = args.getString(ARG_MEDUNIT)
        val doseText = view.findViewById<CustomEdittext>(R.id.editTextMedDose)
        // The edit factory puts a dose only when it is non-null, so checking the key avoids
        // showing 0.0 for a missing dose.
        if (args.containsKey(ARG_MED_DOSE)) doseText.setText(args.getFloat(ARG_MED_DOSE).toString())
        medicineViewModel.getAllCustomMedicationUnits().observe(viewLifecycleOwner) { list ->
            units = list
            // indexOfFirst gives -1 when no unit has the id. The new-medication factory puts no
            // unit id, so getInt gives 0. Either way, coerceAtLeast(0) falls back to the first
            // unit, unless a unit has id 0. Example: ids 3, 5, 7 with unit id 5 give index 1. Each
            // new emission resets the choice to the argument's unit.
            unitIndex = list.indexOfFirst { it.id == args.getInt(ARG_MEDUNIT_ID) }.coerceAtLeast(0)
            if (list.isNotEmpty()) unitView.text = list[unitIndex].symbol
        }
        unitView.setOnClickListener {
            if (units.isNotEmpty()) {
                // Tapping cycles through the units and wraps around: with 3 units, index 2 becomes
                // (2+1)%3 = 0.
                unitIndex = (unitIndex + 1) % units.size
                unitView.text = units[unitIndex].symbol
            }
        }
        view.findViewById<View>(R.id.linearLayoutBack).setOnClickListener { requireActivity().onBackPressed() }
        doseText.setOnEditorActionListener { _, actionId, _ ->
            val dose = doseText.text.toString().trim().toFloatOrNull() ?: 0F
            // Only Done saves. Other editor actions are still consumed, because the listener
            // returns true.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // A dose of zero or less, or no units loaded yet, shakes the field instead of
                // saving, which also keeps units[unitIndex] in save in range.
                if (dose <= 0F || units.isEmpty()) AppUtil.buttonShakeIfError(requireContext(), doseText) else save(dose)
            }
            true
        }
    }

    private fun save(dose: Float) {
        val args = requireArguments()
        val unit = units[unitIndex]
        // Falls back to an empty string when absent, as in the new-medication path.
        val prescriptionId = args.getString(ARG_PRESCRIPION_ID, "")
        val isEditFromMedDetail = args.getBoolean(ARG_ISEDITFROMMEDDETAIL)
        AppUtil.hideKeyboard(requireContext())
        // Edit path: updates the dose and unit on the prescription and reports through
        // onEditUserMedicine each time the returned LiveData emits. The return stops it from also
        // creating a new medication.
        if (args.getBoolean(ARG_ISEDITMEDDOSE)) {
            medicineViewModel.updateCustomMedicationDoseUnit(args.getString(ARG_MED_ID, ""), unit.id, prescriptionId, dose,
                args.getInt(ARG_MED_TYPE_ID)).observe(viewLifecycleOwner) {
                listener?.onEditUserMedicine(prescriptionId, true, true, isEditFromMedDetail)
            }
            return
        }
        // New path: stores a private medication from the name, generic name, dose, unit symbol,
        // type id and unit id. The Medication it produces is passed on as if it had been picked
        // from search.
        medicineViewModel.setPrivateMedication(args.getString(ARG_MEDNAME, ""), args.getString(ARG_MEDTYPE, ""), dose, unit.symbol,
            args.getInt(ARG_MED_TYPE_ID), unit.id).observe(viewLifecycleOwner) { medication ->
            listener?.onSearchMedFragmentInteraction(medication, false, true, true, isEditFromMedDetail)
        }
    }

    companion object {
        /** Edits the dose and unit of a custom medication on its prescription. */
        fun newInstance(medicationId: String, name: String, brandName: String?, medTypeId: Int, unit: String,
                        dose: Float?, medUnitId: Int, prescriptionId: String, isEditFromMedDetail: Boolean) =
            CustomMedDoseFragment().apply {
                // Puts ARG_ISEDITMEDDOSE as true, which sends save down the edit path.
                arguments = Bundle().apply {
                    putString(ARG_MED_ID, medicationId)
                    putString(ARG_MEDNAME, name)
                    putString(ARG_MEDTYPE, brandName)
                    putInt(ARG_MED_TYPE_ID, medTypeId)
                    putString(ARG_MEDUNIT, unit)
                    // Left out when null, so the dose field starts empty.
                    dose?.let { putFloat(ARG_MED_DOSE, it) }
                    putInt(ARG_MEDUNIT_ID, medUnitId)
                    putString(ARG_PRESCRIPION_ID, prescriptionId)
                    putBoolean(ARG_ISEDITFROMMEDDETAIL, isEditFromMedDetail)
                    putBoolean(ARG_ISEDITMEDDOSE, true)
                }
            }

        /** The dose step of a new custom medication of the given type. */
        fun newInstance(name: String, genericName: String, selectedDose: Int) = CustomMedDoseFragment().apply {
            // selectedDose is stored under ARG_MED_TYPE_ID and passed on as the type id in save.
            // No medication id, prescription, unit or edit flag is put, so save creates a new
            // medication and the unit starts at the first one loaded.
            arguments = Bundle().apply {
                putString(ARG_MEDNAME, name)
                putString(ARG_MEDTYPE, genericName)
                putInt(ARG_MED_TYPE_ID, selectedDose)
            }
        }
    }
}
