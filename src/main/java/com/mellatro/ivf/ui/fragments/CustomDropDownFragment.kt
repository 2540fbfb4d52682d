/*
 * Shows a single-choice list dialog in one of four modes chosen by the "dialogType" argument:
 * medication units, medication types, treatment cycles or fertility treatment choices. The factory
 * methods put the header, mode, preselected position and choices into the arguments, while the
 * callbacks are kept only in fields, so they exist only on the instance the factory built.
 * onCreate reads the arguments back and builds the medicine view model. onViewCreated loads the
 * rows for the mode and installs the matching adapter with this fragment as its listener. Adapter
 * callbacks store the latest selection, and the OK button dismisses and forwards it through the
 * callback for the mode.
 */
package com.mellatro.ivf.ui.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.adapter.CustomDropDownAdapter
import com.mellatro.ivf.ui.adapter.CustomTreatmentCycleDropDownAdapter
import com.mellatro.ivf.ui.genericonboard.dto.Choice
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.adapter.CustomFertilityTreatmentDropDownAdapter
import com.mellatro.ivf.ui.model.CustomMedicationType
import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.TYPES
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import com.mellatro.ivf.ui.viewmodel.UserJourneyViewModel
import io.realm.Realm
import kotlinx.android.synthetic.main.test_layout.*

class CustomDropDownFragment : DialogFragment(), CustomDropDownAdapter.onMedTypeSelectedListener,
    CustomTreatmentCycleDropDownAdapter.onTreatmentTypeSelectedListener,
    CustomFertilityTreatmentDropDownAdapter.onFertilityTreatmentTypeSelectedListener {

    // Receives the OK result; every call goes through ?., so a null listener silently drops the
    // selection.
    var listener: OnFragmentInteractionListener? = null
    // Set only by newSelectTreatmentCustomDropDownInstance and called from the info icon, which is
    // visible only in fertility treatment mode.
    var infoButtonListener: OnInfoButtonClicked? = null

    private var customMedicationType: List<CustomMedicationType>? = null
    private var customMedicationUnits: List<CustomMedicationUnit>? = null
    private var medicineViewModel: MedicineViewModel? = null

    // Set by onMedTypeSelected. It stays null until a row is tapped, and OK forwards nothing while
    // it is null.
    private var selectedDropDown: DropDown? = null
    private var header: String? = null
    // Defaults to unit mode; onCreate also falls back to unit mode when the argument is missing.
    private var isFrom = TYPES.UNIT.dialogType
    // Built by the unit or medication observer and handed to CustomDropDownAdapter.
    private var dropDownList: ArrayList<DropDown>? = null
    private var selectedTreatmentCycleDropDown: TreatmentCycleDropDown? = null
    // The app locale, with "sv" widened to "sv_SE" in onCreate before it is compared against
    // translation locales.
    var locale = ""

    // Only affects the OK button background.
    private var isTreatmentCycle = false
    // Comes from the arguments and is 0 when absent. Fertility mode may overwrite it with the
    // index of the user's stored ivfType.
    private var preselectedPosition = 0
    // Written by both treatment cycle and fertility selection callbacks; only the treatment cycle
    // OK path sends it on.
    private var selectedPositionFromDropDown = 0

    private var choices : ArrayList<Choice>? = null
    private var selectedValueFromDropDown : Choice? = null
    // Text typed for the other protocol. When it is non-empty, OK in fertility mode uses the
    // other-protocol callback, whichever choice is selected.
    private var otherProtocolValue: String? = null

    companion object {
        /**
         * Header and mode only, so preselectedPosition reads as 0 and isTreatmentCycle as false in
         * onCreate.
         */
        @JvmStatic
        fun newCustomDropDownInstance(
            header: String,
            callback: OnFragmentInteractionListener,
            from: String
        ): CustomDropDownFragment {
            val customDropDownFragment = CustomDropDownFragment()
            customDropDownFragment.listener = callback
            val bundle = Bundle()
            bundle.putString("header", header)
            bundle.putString("dialogType", from)
            customDropDownFragment.arguments = bundle
            return customDropDownFragment
        }
        /**
         * Adds a preselected position, used by the treatment cycle adapter, and the flag that
         * picks the purple OK background.
         */
        @JvmStatic
        fun newCustomDropDownInstance(
            header: String,
            selectedPosition: Int,
            isTreatmentCycle: Boolean,
            callback: OnFragmentInteractionListener,
            from: String
        ): CustomDropDownFragment {
            val customDropDownFragment = CustomDropDownFragment()
            customDropDownFragment.listener = callback
            val bundle = Bundle()
            Log.i("header text $header")
            bundle.putString("header", header)
            bundle.putString("dialogType", from)
            bundle.putInt("preselectedPosition", selectedPosition)
            bundle.putBoolean("isTreatmentCycle", isTreatmentCycle)
            customDropDownFragment.arguments = bundle
            return customDropDownFragment
        }
        /**
         * Fertility treatment variant: choices travel serialized in the arguments, and the info
         * callback is attached as a field.
         */
        @JvmStatic
        fun newSelectTreatmentCustomDropDownInstance(
            header: String,
            choices : ArrayList<Choice>,
            callback: OnFragmentInteractionListener,
            infoCallBack: OnInfoButtonClicked,
            from: String,
            selectedPosition : Int
        ): CustomDropDownFragment {
            val customDropDownFragment = CustomDropDownFragment()
            customDropDownFragment.listener = callback
            customDropDownFragment.infoButtonListener = infoCallBack
            val bundle = Bundle()
            Log.i("header text $header")
            bundle.putString("header", header)
            bundle.putString("dialogType", from)
            bundle.putSerializable("choices", choices)
            bundle.putInt("preselectedPosition", selectedPosition)
            customDropDownFragment.arguments = bundle
            return customDropDownFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys read as null, 0 or false, so each factory only needs to store the keys its
        // mode uses.
        arguments?.let {
            header = it.getString("header")
            isFrom = it.getString("dialogType") ?: TYPES.UNIT.dialogType
            preselectedPosition = it.getInt("preselectedPosition")
            isTreatmentCycle = it.getBoolean("isTreatmentCycle")
            // The cast is unchecked; choices is null unless the fertility factory was used, and
            // fertility mode dereferences it with !!.
            choices = it.getSerializable("choices") as ArrayList<Choice>?
        }

        // Repository is built on the default Realm instance obtained here.
        val medicineRepository: MedicineRepository =
            MedicineRepository.getInstance(Realm.getDefaultInstance(), requireContext())
        val factory = MedicineViewModel.MedicineViewModelFactory(medicineRepository)
        // Scoped to this fragment, so the view model lives as long as this dialog's fragment.
        medicineViewModel = ViewModelProvider(this, factory).get(MedicineViewModel::class.java)

        // Throws if AppUtil returns no locale.
        locale = AppUtil.getAppLocale(requireContext())!!
        if (locale == "sv") {
            locale = "sv_SE"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog!! requires the fragment to be shown as a dialog; the transparent window
        // background lets the layout draw its own shape.
        val window = dialog!!.window;
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val v = inflater.inflate(R.layout.test_layout, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Synthetic view accessors only work after the view is inflated, hence this setup lives
        // here and not in onCreate.
        listViewMedType.layoutManager = LinearLayoutManager(context)

        Log.i("Header text $header")
        textViewSelectMedType.text = header
        if (isFrom == TYPES.UNIT.dialogType) {
            dropDownList = ArrayList()
            medicineViewModel!!.getAllCustomMedicationUnits().observe(viewLifecycleOwner, { units ->
                customMedicationUnits = units
                for (type in units!!) {
                    var name: String
                    try {
                        // Takes the first translation matching the locale with field "symbol". An
                        // empty match makes [0] throw IndexOutOfBoundsException, which falls back
                        // to "en"; if English is missing too, the exception propagates. Example:
                        // locale "sv_SE" with only an "en" symbol shows the English content.
                        name = type.translations!!.filter { it.locale == locale && it.field == "symbol" }[0].content
                    } catch (e: IndexOutOfBoundsException) {
                        // Fall back to English when the app locale has no translation
                        name = type.translations!!.filter { it.locale == "en" && it.field == "symbol" }[0].content
                    }
                    val dropDown = DropDown(type.id, name)
                    dropDownList!!.add(dropDown)
                }
                // Null means no row starts selected in unit and medication modes.
                populateSpinner(null)
            } )
        } else if (isFrom == TYPES.MEDICATION.dialogType) {
            dropDownList = ArrayList()
            medicineViewModel!!.getAllCustomMedicationTypes().observe(viewLifecycleOwner, { types ->
                customMedicationType = types
                for (type in types!!) {
                    var name: String
                    try {
                        // Same lookup as units but on the "name" field.
                        name = type.translations!!.filter { it.locale == locale && it.field == "name" }[0].content
                    } catch (e: IndexOutOfBoundsException) {
                        // Fall back to English when the app locale has no translation
                        name = type.translations!!.filter { it.locale == "en" && it.field == "name" }[0].content
                    }
                    
                    val dropDown = DropDown(type.id, name)
                    dropDownList!!.add(dropDown)
                }
                populateSpinner(null)
            } )
        } else if (isFrom == TYPES.TREATMENT_CYCLE.dialogType) {

            // Created only in treatment cycle mode and scoped to this fragment.
            val factory = UserJourneyViewModel.ViewModelFactory(requireContext())
            val userJourneyViewModel = ViewModelProvider(this, factory).get(UserJourneyViewModel::class.java)

            val dataObserver = userJourneyViewModel.getTreatmentCycleStat()

            // When emptyTreatmentCycle is true no adapter is installed, so the list stays blank
            // and OK forwards nothing.
            dataObserver.observe(viewLifecycleOwner, { res ->
                if (!res.emptyTreatmentCycle) {
                    val list = ArrayList<TreatmentCycleDropDown>()
                    for (treatment in res.treatments) {
                        // Each label is the string resource formatted with the treatment's
                        // indexName.
                        val dropDown = TreatmentCycleDropDown(
                            treatment.id,
                            String.format(
                                resources.getString(R.string.profile_myStats_selectTreatment_options),
                                treatment.indexName
                            )
                        )
                        list.add(dropDown)
                    }
                    Log.i("position selected: $preselectedPosition")
                    populateTreatmentCycleSpinner(preselectedPosition, list)
                }
            })

        }

        else if(isFrom == TYPES.FERTILITY_TREATMENT.dialogType){
            // Scans all choices for the user's ivfType; the last matching index wins, and with no
            // match the argument value is kept.
            val user = PreferenceHelper.getUser(requireContext())
            val ivfType = user.ivfType
            if (ivfType != null) {
                choices!!.forEachIndexed { index, choice ->
                    if (choice.id == ivfType) {
                        preselectedPosition = index
                    }
                }
            }
            // Requires choices from the fertility factory; otherwise !! throws.
            populateFertilityTreatmentSpinner(preselectedPosition, choices!!)
        }

        imageViewClose.setOnClickListener {
            AppUtil.performHapticFeedback(it, requireContext())
            dismiss()
        }

        // The info icon shows only in fertility mode.
        imageViewInfo.visibility = if(isFrom==TYPES.FERTILITY_TREATMENT.dialogType) VISIBLE else GONE

        // Bluish only when isTreatmentCycle is false and the mode is none of unit, medication or
        // fertility, for example treatment cycle mode built without the flag.
        buttonOkPopup.setBackgroundResource(
            if ((isTreatmentCycle || isFrom == TYPES.MEDICATION.dialogType || isFrom == TYPES.UNIT.dialogType || isFrom == TYPES.FERTILITY_TREATMENT.dialogType)) R.drawable.curve_background_purple else R.drawable.curve_drawable_bluish
        )

        // OK starts disabled under the overlay; onTreatmentTypeSelected or onOtherProtocolEntered
        // enables it.
        if(isFrom==TYPES.FERTILITY_TREATMENT.dialogType) {
            buttonOkPopup.text = getString(R.string.universal_select)
            buttonOkPopup.isEnabled = false
            llOverlayButton.visibility = VISIBLE
            buttonOkPopup.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_purple_overlay))

            // Dismisses before calling the info callback, so the host handles info with the dialog
            // already closing.
            imageViewInfo.setOnClickListener(View.OnClickListener {
                AppUtil.performHapticFeedback(it, requireContext())
                dismiss()
                infoButtonListener?.onInfoButtonCliced()
            })

        }else{
            buttonOkPopup.text = getString(R.string.universal_X_ok)
            llOverlayButton.visibility = GONE
        }

        // dismiss() only schedules removal, so requireActivity and getString below still find the
        // fragment attached.
        buttonOkPopup.setOnClickListener {
            Log.i("Treatment isClicked $isFrom")
            dismiss()
            if (isFrom == TYPES.TREATMENT_CYCLE.dialogType) {
                if (selectedTreatmentCycleDropDown != null) {
                    Log.i("position selected: $selectedPositionFromDropDown")
                    Log.i("Treatment cycle clicked")
                    // Throws if the selected row has a null id or name.
                    listener?.onTreatmentCycleOkButtonClicked(
                        selectedTreatmentCycleDropDown!!.id!!,
                        selectedTreatmentCycleDropDown!!.name!!,
                        selectedPositionFromDropDown
                    )
                }
            } else if (isFrom == TYPES.FERTILITY_TREATMENT.dialogType) {
                if (selectedValueFromDropDown != null) {
                    Log.i("Other Protocol $otherProtocolValue")
                    Log.i("Selected Protocol $selectedValueFromDropDown")
                    Log.i("Listener $listener")

                    // Empty text sends the plain choice. Otherwise the other-option click is
                    // tracked, which requires the host to be GenericOnboardingActivity or the cast
                    // throws, and the text is sent with the choice.
                    if(otherProtocolValue.isNullOrEmpty()){
                        listener?.onOkButtonClickedFromTreatmentSelection(selectedValueFromDropDown!!)
                    }else{
                        (requireActivity() as GenericOnboardingActivity).mixpanel.track(getString(R.string.nof_60_3_other_option_click))
                        (requireActivity() as GenericOnboardingActivity).mixpanel.people.set(resources.getString(R.string.nof_user_property_other_treatment), otherProtocolValue)
                        listener?.onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolValue!!, selectedValueFromDropDown!!)
                    }
                }
            } else {
                Log.i("Normal dialog clicked.")
                if (selectedDropDown != null) {
                    // name!! relies on names built from translations, which are never null here.
                    listener?.onOkButtonClicked(selectedDropDown!!.id, selectedDropDown!!.name!!)
                }
            }
        }
    }

    // Sets the adapter before attaching this fragment as listener; both happen before the user can
    // tap a row.
    private fun populateSpinner(preSelectedPosition: Int?){
        val adt = CustomDropDownAdapter(requireContext(), dropDownList!!, preSelectedPosition)
        listViewMedType?.adapter = adt
        adt.listener = this
    }

    private fun populateTreatmentCycleSpinner(
        preSelectedPosition: Int?,
        dropDownList: java.util.ArrayList<TreatmentCycleDropDown>
    ){
        val adt = CustomTreatmentCycleDropDownAdapter(requireContext(), dropDownList, preSelectedPosition)
        listViewMedType?.adapter = adt
        // This adapter takes its listener through setListener, not a property.
        adt.setListener(this)
    }

    private fun populateFertilityTreatmentSpinner(
        preSelectedPosition: Int?,
        dropDownList: ArrayList<Choice>
    ){
        val adt = CustomFertilityTreatmentDropDownAdapter(requireContext(), dropDownList, preSelectedPosition)
        listViewMedType?.adapter = adt
        adt.listener = this
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Runs once the dialog is shown and sizes the window to the content on both axes.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // Empty bodies let a caller override only the callbacks for its mode.
    abstract class OnFragmentInteractionAdapter :
        OnFragmentInteractionListener {
        override fun onOkButtonClicked(dropDownId: Int, dropDownName: String) {}
        override fun onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolText: String, choice: Choice) {}
        override fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice) {}
        override fun onTreatmentTypeSelected(
            dropDown: TreatmentCycleDropDown,
            selectedPosition: Int
        ) {
        }

        override fun onTreatmentCycleOkButtonClicked(
            dropDownId: String,
            dropDownName: String,
            selectedPosition: Int
        ) {
        }
    }

    override fun onMedTypeSelected(dropDown: DropDown) {
        // Each tap replaces the previous choice; only the last one reaches OK.
        selectedDropDown = dropDown
    }

    override fun onTreatmentTypeSelected(dropDown: TreatmentCycleDropDown, selectedPosition: Int) {
        selectedTreatmentCycleDropDown = dropDown
        selectedPositionFromDropDown = selectedPosition
        Log.i("Selected Treatment cycle dropdown $selectedTreatmentCycleDropDown")
        Log.i("Selected Position cycle dropdown $selectedPositionFromDropDown")
    }

    override fun onTreatmentTypeSelected(
        selectedChoice: Choice,
        selectedPosition: Int,
        otherProtocolText: String
    ) {
        // Hides the keyboard, then stores choice, position and text together so OK sees a
        // consistent set.
        AppUtil.hideKeyboardFromView(cardView)
        selectedPositionFromDropDown = selectedPosition
        selectedValueFromDropDown = selectedChoice
        otherProtocolValue = otherProtocolText


        // A choice with this label keeps OK disabled until onOtherProtocolEntered gets non-empty
        // text. Example: pick it, and OK stays disabled; type "a", and OK enables.
        if(selectedChoice.label == "flow_60_3_0_treatment5" ){
            buttonOkPopup.isEnabled = false
            buttonOkPopup.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_purple_overlay))

            llOverlayButton.visibility  = VISIBLE
        }else{
            buttonOkPopup.isEnabled = true
            buttonOkPopup.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))

            llOverlayButton.visibility = GONE
        }
    }

    // Stores the text even when empty, so clearing it sends the plain choice on OK.
    override fun onOtherProtocolEntered(otherProtocolText: String) {
        otherProtocolValue = otherProtocolText
        if(otherProtocolText.isNullOrEmpty()){
            buttonOkPopup.isEnabled = false
            buttonOkPopup.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_purple_overlay))

            llOverlayButton.visibility  = VISIBLE
        }else{
            buttonOkPopup.isEnabled = true
            buttonOkPopup.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_white))

            llOverlayButton.visibility  = GONE
        }
    }

    // Each mode uses its own subset: unit and medication use onOkButtonClicked, treatment cycle
    // uses onTreatmentCycleOkButtonClicked, and fertility uses the two treatment selection
    // methods.
    interface OnFragmentInteractionListener {
        fun onOkButtonClicked(dropDownId: Int, dropDownName: String)
        fun onOkButtonClickedFromTreatmentSelection(selectedTreatmentType: Choice)
        fun onOkButtonClickedAfterEnteringOtherProtocol(otherProtocolText: String, choice: Choice)
        fun onTreatmentTypeSelected(dropDown: TreatmentCycleDropDown, selectedPosition: Int)
        fun onTreatmentCycleOkButtonClicked(
            dropDownId: String,
            dropDownName: String,
            selectedPosition: Int
        )
    }

    // Called after the dialog is dismissed from the info icon.
    interface OnInfoButtonClicked {
        fun onInfoButtonCliced()
    }


    // id is the medication type or unit id; name is the translated text shown in the row.
    data class DropDown(val id: Int = 0, val name: String? = null)
    // id is the treatment's id, sent back on OK together with the formatted label.
    data class TreatmentCycleDropDown(val id: String? = null, val name: String? = null)
}
