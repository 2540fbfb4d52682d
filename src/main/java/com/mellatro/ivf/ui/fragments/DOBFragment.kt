/*
 * Collects a date of birth during onboarding and passes it to the host activity, along with the
 * name, optional JSON, promo code and code type it received as arguments. newInstance packs the
 * four strings into the arguments Bundle and onCreate unpacks them. onViewCreated wires a date
 * picker that writes a month/day/year string into the text field. The Next button forwards the
 * values through OnFragmentInteractionListener only when that field is non-empty. onAttach
 * requires the host to implement the listener, and onDetach drops the reference again.
 */
package com.mellatro.ivf.ui.fragments

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import java.util.Calendar

class DOBFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached, and
     * the ?. call in the Next handler then does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null
    var usersName:String? = null
    var originalJSON:String? = null
    var promoCode:String? = null
    var codeType:String? = null
    var dobSetListener: DatePickerDialog.OnDateSetListener? = null
    var dpDialog: DatePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing string arguments become empty strings. The !! assertions in the Next handler
        // therefore fail only when no arguments Bundle exists at all, as with a bare constructor
        // call instead of newInstance.
        arguments?.let {
            usersName = it.getString(USERS_NAME) ?: ""
            originalJSON = it.getString(ORIGINAL_JSON) ?: ""
            promoCode = it.getString(PROMOCODE) ?: ""
            codeType = it.getString(CODETYPE) ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view event is tracked on whichever of the two onboarding hosts holds this fragment;
        // any other host tracks nothing.
        if (activity is OnboardingActivity) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_dob_view))
        } else {
            if (activity is GenericOnboardingActivity) {
                (activity as GenericOnboardingActivity).mixpanel.track(getString(R.string.onboarding_dob_view))
            }
        }
        return inflater.inflate(R.layout.fragment_dob, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // usersName is formatted into the title string resource; it may be empty, but it is
        // already set because onCreate runs before onViewCreated.
        requireView().findViewById<CustomTextview>(R.id.textViewHey).text = getString(R.string.onboard_2_Title, usersName)

        Log.i("code $promoCode")

        requireView().findViewById<CustomEdittext>(R.id.editTextDOB).setOnClickListener{
            // The picker opens on today's date; Calendar.MONTH is zero-based, which is the month
            // index DatePickerDialog expects.
            val cal: Calendar = Calendar.getInstance()
            val year:Int = cal.get(Calendar.YEAR)
            val month:Int = cal.get(Calendar.MONTH)
            val day:Int = cal.get(Calendar.DAY_OF_MONTH)
            // The callback's year parameter shadows the outer year. It adds 1 to the zero-based
            // month and writes an unpadded string, so a picked March 7 1990 arrives as (1990, 2,
            // 7) and becomes "3/7/1990".
            val datePickerDialog =  DatePickerDialog(requireContext(), { _, year, monthOfYear, dayOfMonth ->
                requireView().findViewById<CustomEdittext>(R.id.editTextDOB).setText(
                    monthOfYear.plus(1)
                        .toString().plus("/").plus(dayOfMonth.toString()).plus("/").plus(year.toString())
                )
            }, year, month, day)
            // Both limits are fixed millisecond offsets from the current time, not calendar years.
            // datePickerMax is the later bound, so only birth dates between the two values can be
            // chosen.
            val datePickerMax = System.currentTimeMillis() - 568025136000L // about 18 years before now
            val datePickerMin = System.currentTimeMillis() - 2840125680000L // about 90 years before now

            datePickerDialog.datePicker.maxDate = datePickerMax
            datePickerDialog.datePicker.minDate = datePickerMin
            datePickerDialog.show()
        }

        requireView().findViewById<ImageView>(R.id.iconBackArrow).setOnClickListener{
            // Returns to the previous step only if this fragment's transaction was added to the
            // back stack; otherwise there is nothing to pop.
            parentFragmentManager.popBackStack()
        }

        requireView().findViewById<CustomButton>(R.id.buttonDOBNext).setOnClickListener{
            // The field text is passed as entered, without parsing. usersName, promoCode and
            // codeType are asserted non-null, which holds once onCreate has read an arguments
            // Bundle.
            if (validateDateField() ) {
                AppUtil.pushInAnimation(it, requireContext())
                listener?.onButtonDOBPressed(
                    usersName!!,
                    requireView().findViewById<CustomEdittext>(R.id.editTextDOB).text.toString(),
                    originalJSON,
                    promoCode!!,
                    codeType!!
                )
            } else {
                AppUtil.buttonShakeIfError(requireContext(), requireView().findViewById(R.id.editTextDOB))
            }
        }
        AppUtil.changeButtonColorOnTextChange(requireView().findViewById(R.id.editTextDOB), requireView().findViewById(R.id.buttonDOBNext), requireContext())
    }

    /**
     * Validate that the date was filled in
     */
    private fun validateDateField():Boolean{
        // Checks only for empty text. On empty it sets an inline error, shakes the field and
        // returns false. Otherwise it clears any earlier error and returns true.
        val dateField = requireView().findViewById<CustomEdittext>(R.id.editTextDOB).text.toString()
        val invalidDOB =  "Invalid DOB"

        if (dateField.isEmpty() ) {
            requireView().findViewById<CustomEdittext>(R.id.editTextDOB).error = invalidDOB
            AppUtil.buttonShakeIfError(requireContext(), requireView().findViewById(R.id.editTextDOB))
            return false
        }

        requireView().findViewById<CustomEdittext>(R.id.editTextDOB).error = null
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // naming the context.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {

        /**
         * dob is the month/day/year text shown in the field; originalJSON is the only nullable
         * parameter.
         */
        fun onButtonDOBPressed(usersName:String,  dob:String, originalJSON:String?, promoCode:String, codeType:String)
    }

    companion object {
        private const val USERS_NAME = "NAME"
        private const val ORIGINAL_JSON = "ORIGINAL_JSON"
        private const val PROMOCODE = "PROMO_CODE"
        private const val CODETYPE = "CODE_TYPE"

        /**
         * A null originalJSON is stored as null here and read back as an empty string in onCreate.
         */
        @JvmStatic
        fun newInstance(name:String, originalJSON:String?, promoCode:String, codeType:String) =
            DOBFragment().apply {
                arguments = Bundle().apply {
                    putString(USERS_NAME, name)
                    putString(ORIGINAL_JSON, originalJSON)
                    putString(PROMOCODE, promoCode)
                    putString(CODETYPE, codeType)
                }
            }
    }
}
