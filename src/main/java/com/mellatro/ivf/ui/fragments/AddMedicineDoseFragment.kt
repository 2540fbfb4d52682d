/*
 * Lets the user type the dose for one prescription and saves it. A fragment-scoped
 * MedicineViewModel delivers the prescription. Each emission shows the localized name, brand and
 * unit, focuses the dose field and installs DigitsInputFilter plus a keyboard-done handler. On
 * done, the text is parsed, a non-zero dose is written with editPrescription and the host is
 * notified through OnMedicationDoseFragmentInteractionListener, which onAttach requires. Analytics
 * events go through the host's mixpanel, worded for add or edit by isEdit.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView.OnEditorActionListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.repository.MedicineRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.MedicineViewModel
import io.realm.Realm
import org.json.JSONObject

/**
 * The last parsed dose stays in a field between done presses.
 */
class AddMedicineDoseFragment : Fragment() {

  private var prescriptionId = ""
  private var prescription: Prescription? = null
  private var dose: Float = 0F
  private var listener: OnMedicationDoseFragmentInteractionListener? = null
  private var medicineViewModel : MedicineViewModel? = null
  var journeyId: String? = ""
  private var isEdit = false
  private var isEditFromMedDetail = false
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    medicineViewModel = ViewModelProvider(
      this, MedicineViewModel.MedicineViewModelFactory(
        MedicineRepository.getInstance(Realm.getDefaultInstance(), requireContext())
      )
    ).get(
      MedicineViewModel::class.java)
    arguments?.let {
      // !! throws if arguments exist without a prescription id. With no arguments at all, the
      // defaults stay.
      prescriptionId = it.getString(PARAM_PRESCRIPTION)!!
      isEdit =  it.getBoolean(PARAM_ISEDIT)
      isEditFromMedDetail =  it.getBoolean(PARAM_ISEDITFROMMEDDETAIL)
    }

    journeyId = PreferenceHelper.defaultPrefs(requireContext())
      .getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")

    AppUtil.changeStatusBarColor(requireActivity(), true,
      R.color.color_white)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_add_medicine_dose, container, false)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Casting context to MainActivity means only that activity can host this fragment.
    if(isEdit) (context as MainActivity).mixpanel.track(getString(R.string.meds_edit_dosage_view))

    else (context as MainActivity).mixpanel.track(getString(R.string.meds_add_dosage_view))

    medicineViewModel!!.getPrescription(prescriptionId).observe(viewLifecycleOwner, Observer {
      prescription = it
      loadPrescriptionData()
    })

    requireView().findViewById<LinearLayout>(R.id.linearLayoutBack).setOnClickListener {
      if(isEdit) (context as MainActivity).mixpanel.track(getString(R.string.meds_edit_dosage_go_back_click))

      else (context as MainActivity).mixpanel.track(getString(R.string.meds_add_dosage_go_back_click))

      AppUtil.performHapticFeedback(requireView().findViewById(R.id.linearLayoutBack), requireContext())
      requireActivity().onBackPressed()
    }

  }

  private fun loadPrescriptionData() {


    // Only the "sv" locale maps to "sv_SE"; every other locale uses "en".
    val en = if (AppUtil.getAppLocale(requireContext()).equals("sv")) "sv_SE" else "en"
    val medBrandCompat = AppUtil.getMedicineByLocale(prescription?.medication!!, en)
    val medName = medBrandCompat.medicineName
    val brandName = medBrandCompat.brandName
    val unitSymbol = medBrandCompat.unitSymbol

    requireView().findViewById<CustomTextview>(R.id.textViewMedicineUnit).setText(unitSymbol)


    // The text reads name(dose unit/dos), with the dose trimmed by handleMedDose, so 2.0 shows as
    // "2".
    requireView().findViewById<CustomTextview>(R.id.textviewMedType).setText("$medName"+"("+handleMedDose(prescription?.medication!!.defaultDose)+" "+unitSymbol+"/dos)")
    requireView().findViewById<CustomTextview>(R.id.textviewMedBrand).setText(brandName)

    requireView().findViewById<CustomEdittext>(R.id.editTextMedDose).requestFocus()

    AppUtil.showKeyboard(requireContext())

    // Input is limited to 4 digits without a dot and 2 after one. The upper bound is infinite, so
    // only digit counts restrict input.
    requireView().findViewById<CustomEdittext>(R.id.editTextMedDose).filters = arrayOf<InputFilter>(DigitsInputFilter(4, 2, Double.POSITIVE_INFINITY))
    // The handler returns true for every action, so the field consumes them all, but only DONE
    // saves.
    requireView().findViewById<CustomEdittext>(R.id.editTextMedDose).setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
      AppUtil.performHapticFeedback(v, requireContext())
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        val editText = requireView().findViewById<CustomEdittext>(R.id.editTextMedDose)

        // Empty text leaves dose at its previous value. That value is 0 on first use, which
        // triggers the error below.
        if(!TextUtils.isEmpty(editText.text.toString())) {
          dose = try {
            // Spaces are stripped first. Text that still is not a number becomes 0 and is rejected
            // below.
            editText.text.toString().replace(" ","").toFloat()
          } catch (e: NumberFormatException) {
            e.printStackTrace()
            0F
          }

        }

        if (dose == 0F) {
          editText.error = "Please enter dose"
        } else {
          medicineViewModel!!.editPrescription(prescriptionId, dose = dose, journeyId = journeyId)
          AppUtil.hideKeyboard(requireContext())
          // listener!! relies on onAttach having set it; it becomes null after onDetach.
          listener!!.onEditUserMedicine(prescriptionId,isEdit,true,isEditFromMedDetail)
        }

        // This runs after either branch, so a rejected dose of 0 is tracked too. Only the edit
        // event carries dose and unit.
        val jsonObject = JSONObject()
        jsonObject.put(getString(R.string.meds_dose_ep_name),dose)
        jsonObject.put(getString(R.string.meds_unit_ep_name),unitSymbol)
        if(isEdit)
          (requireActivity() as MainActivity).mixpanel.track(requireContext().resources.getString(R.string.meds_edit_dosage_proceed_click),jsonObject)
        else (context as MainActivity).mixpanel.track(getString(R.string.meds_add_dosage_proceed_click))

        return@OnEditorActionListener true
      }
      true
    })

  }

  /**
   * Split and return the dose
   */
  private fun handleMedDose(dose: Float): String {

    // Works on the Float's text form. 2.0 splits into "2" and "0" and returns "2", while 2.05
    // gives fraction 5 and returns "2.05". If a part is not a plain integer, the exception is
    // caught and the values parsed so far are kept.
    var int_dose = 0
    var fractional_value = 0
   try
    {
        val float_dose = dose.toString().split(".")
        int_dose = float_dose[0].toInt()
        fractional_value = float_dose[1].toInt()
    } catch (e: NumberFormatException) {
      e.printStackTrace()
    }
    return if(fractional_value==0) int_dose.toString() else dose.toString()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host without the interface fails here, at attach time.
    if (context is OnMedicationDoseFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  interface OnMedicationDoseFragmentInteractionListener {
    fun onNewUserMedicineAdded()

    fun onEditUserMedicine(prescriptionId: String, isEdit: Boolean, isDoseAdded:Boolean, isEditFromMedDetail: Boolean)
  }

  companion object {

    val PARAM_PRESCRIPTION = "prescription"
    val PARAM_ISEDIT = "isEdit"
    val PARAM_ISEDITFROMMEDDETAIL = "isEditFromMedDetail"


    @JvmStatic
    fun newInstance(prescriptionId: String, isEdit: Boolean, isDoseAdded: Boolean, isEditFromMedDetail: Boolean): AddMedicineDoseFragment {
      return AddMedicineDoseFragment().apply {
        arguments = Bundle().apply {
          putString(PARAM_PRESCRIPTION, prescriptionId)
          putBoolean(PARAM_ISEDIT,isEdit)
          putBoolean(PARAM_ISEDITFROMMEDDETAIL, isEditFromMedDetail)
        }
      }
    }
  }

  /**
   * Under the InputFilter contract, returning null keeps the proposed change and returning ""
   * replaces it with nothing. For a deletion the source is already empty, so rejecting still lets
   * the deletion happen.
   */
  inner class DigitsInputFilter(
    private val mMaxIntegerDigitsLength: Int,
    private val mMaxDigitsAfterLength: Int,
    private val mMax: Double
  ) : InputFilter {
    private val DOT = "."

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend : Int) : CharSequence? {
      // The check applies to the text as it would read after the change.
      val allText = getAllText (source, dest, dstart)

      val onlyDigitsText = getOnlyDigitsPart (allText)
      // getAllText returns "" when the field was empty, so the first character typed is always
      // accepted, whatever it is.
      if (allText. isEmpty ()) return null
      var enteredNumber = 0.0
      // Text that is not a number, such as "1.2." after a second dot, is rejected. "1." parses and
      // stays allowed.
      enteredNumber = try {
        onlyDigitsText. toDouble ()
      } catch (e: NumberFormatException) {
        return ""
      }
      return checkMaxValueRule(enteredNumber, onlyDigitsText)
    }

    private fun checkMaxValueRule(enteredValue: Double, onlyDigitsText: String):
            CharSequence?
    {
      // With the infinite max this fragment passes, this check never rejects.
      return if (enteredValue > mMax) {
        ""
      } else handleInputRules(onlyDigitsText)
    }

    private fun handleInputRules(onlyDigitsText: String): CharSequence? {
      return if (isDecimalDigit(onlyDigitsText)) {
        checkRuleForDecimalDigits(onlyDigitsText)
      } else checkRuleForIntegerDigits(onlyDigitsText.length)
    }

    private fun isDecimalDigit(onlyDigitsText: String): Boolean {
      return onlyDigitsText . contains (DOT)
    }

    private fun checkRuleForDecimalDigits(onlyDigitsPart: String): CharSequence? {
      // The substring runs from the dot to one before the end. "1.23" gives ".2", length 2, and is
      // accepted. "1.234" gives ".23", length 3, and is rejected. So two decimals is the limit.
      val lengthAfterDot =
        onlyDigitsPart . substring (onlyDigitsPart. indexOf (DOT), onlyDigitsPart. length-1).length
      return if (lengthAfterDot > mMaxDigitsAfterLength) {
        ""
      } else null

    }

    private fun checkRuleForIntegerDigits(allTextLength: Int): CharSequence? {
      // The whole text, which has no dot here, is compared to the limit: "1234" passes and "12345"
      // is rejected.
      return if (allTextLength > mMaxIntegerDigitsLength) "" else null
    }

    private fun getOnlyDigitsPart(text: String): String {
      // Keeps digits, dots and the characters ? and !; anything else is removed before parsing.
      return text.replace("[^0-9?!\\.]".toRegex(), "")
    }

    /**
     * An empty source is treated as deleting the one character at dstart; otherwise source is
     * inserted at dstart. dend is not used.
     */
    private fun getAllText(source: CharSequence, dest: Spanned, dstart: Int): String {
      return if (dest.toString() . isEmpty ()) {
        ""
      } else if (source.toString() . isEmpty ()) {
        deleteCharAtIndex(dest, dstart)
      } else {
        StringBuilder(dest).insert(dstart, source).toString()
      }
    }

    private fun deleteCharAtIndex(dest: Spanned, dstart: Int): String {
      val stringBuilder = StringBuilder(dest);return stringBuilder.deleteCharAt(dstart).toString()
    }
  }

}
