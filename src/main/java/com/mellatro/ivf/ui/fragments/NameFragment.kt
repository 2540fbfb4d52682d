/*
 * Runs the onboarding screen that asks for the user's name and hands it to the host activity along
 * with whatever JSON, promo code and code type the fragment was created with. onAttach binds the
 * host as the listener, onCreate copies the creation arguments into fields, and onViewCreated
 * wires the name box, the Next button and the two text links. Both the keyboard's done key and the
 * Next button go through validateNameField before calling onEditorActionNameInteraction. All
 * navigation is left to the host through OnFragmentInteractionListener.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


/**
 * A simple [Fragment] subclass.
 * Use the [NameFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class NameFragment : AbstractNodeFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached; the click handlers below dereference it with !! on that basis.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * These three hold the creation arguments; onCreate turns a missing key into an empty string,
     * but they stay null if no arguments bundle was given.
     */
    private var originalJSON: String? = null
    private var promoCode: String?  = null
    private var codeType: String? = null
    private var translationXValue : Float  = 0F
    private var translationYValue : Float  = 0F
    private var animateImage : Boolean = true
    private var switchX : Boolean = true
    private var switchY : Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Runs only when an arguments bundle exists; with no bundle, promoCode and codeType stay
        // null and the later promoCode!! and codeType!! calls would throw.
        arguments?.let {
            originalJSON = it.getString(ORIGINALJSON) ?: ""
            promoCode = it.getString(PROMOCODE) ?: ""
            codeType = it.getString(CODETYPE) ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        AppUtil.changeStatusBarColor(activity!!,false,R.color.color_purple_dark)
        Log.i("code $promoCode")
        return inflater.inflate(R.layout.fragment_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the soft-input mode set in onCreate, so the window pans rather than resizes
        // while this view is shown.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Assigning the flag outright replaces any paint flags the view already had with underline
        // alone.
        requireView().findViewById<CustomTextview>(R.id.textViewAlreadyHaveAcc).paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Mixpanel: View
        if (activity is OnboardingActivity){
            (activity as OnboardingActivity).mixpanel.track(this.resources.getString(R.string.name_view))
        } else if (activity is GenericOnboardingActivity){
            (activity as GenericOnboardingActivity).mixpanel.track(this.resources.getString(R.string.name_view))
        }


        requireView().findViewById<CustomTextview>(R.id.textviewOfNameQuestion).text = this.resources.getString(R.string.question_name)
        requireView().findViewById<CustomEdittext>(R.id.editTextInputName).requestFocus()

        // Ties the Next button's colour to the text in the name box.
        AppUtil.changeButtonColorOnTextChange(requireView().findViewById<CustomEdittext>(R.id.editTextInputName), requireView().findViewById<CustomButton>(R.id.buttonNameNext), this.context!!)

        // Leaves the code-entry flow to the host; no name is needed for this path.
        requireView().findViewById<CustomTextview>(R.id.textViewNameIHaveACode).setOnClickListener {
                AppUtil.performHapticFeedback(it, this.requireContext())
                listener?.onIHaveACode()
        }

        // Haptic feedback fires for every editor action, not only for done.
        requireView().findViewById<CustomEdittext>(R.id.editTextInputName).setOnEditorActionListener{ v, actionId, event ->
            AppUtil.performHapticFeedback(requireView().findViewById<CustomEdittext>(R.id.editTextInputName), this.context!!)

            // the keyboard's done action submits the name
            if(actionId == EditorInfo.IME_ACTION_DONE) {


                // The done key submits only when the name passes the check; on failure the event
                // is still consumed, so the keyboard stays and the error is shown.
                if(validateNameField())
                {
                    val inputString = requireView().findViewById<CustomEdittext>(R.id.editTextInputName).text
                    // Passes the creation arguments through unchanged, so the host sees the same
                    // promo code and code type it used to build this fragment.
                    listener!!.onEditorActionNameInteraction(inputString.toString(),
                        originalJSON, promoCode!!, codeType!!)
                }


                return@setOnEditorActionListener true
            }

            // Any other action is left to the default handling of the edit text.
            return@setOnEditorActionListener false
        }

        requireView().findViewById<CustomButton>(R.id.buttonNameNext).setOnClickListener {
            AppUtil.pushInAnimation(requireView().findViewById<CustomButton>(R.id.buttonNameNext), this.context!!)
            // Same submission path as the done key, so both entry points send the same four
            // values.
            if(validateNameField()){
                val inputString = requireView().findViewById<CustomEdittext>(R.id.editTextInputName).text
                listener!!.onEditorActionNameInteraction(inputString.toString(), originalJSON, promoCode!!, codeType!!)
            }
            else{
                AppUtil.buttonShakeIfError(this.context!!, requireView().findViewById<CustomEdittext>(R.id.editTextInputName))
            }
        }

        requireView().findViewById<CustomTextview>(R.id.textViewAlreadyHaveAcc).setOnClickListener {

            AppUtil.pushInAnimation(requireView().findViewById<CustomTextview>(R.id.textViewAlreadyHaveAcc), this.context!!)

            // Needs no validation; it only asks the host to switch to the sign-in path.
            listener!!.onAlreadyHaveAnAccountInteraction()

        }

    }

    /**
     * Fails at attach time if the host does not implement the listener, so a wrong host is caught
     * before any click can reach a null listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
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

    /**
     * Clears the flag and puts the offsets and directions back to their starting values, so when
     * motion resumes it begins again from zero, moving left and down.
     */
    override fun onPause() {
        super.onPause()
        animateImage = false;
        translationXValue  = 0F
        translationYValue  = 0F
        switchX  = true
        switchY  = true
    }

    /**
     * Only re-enables the flag; the offsets reset in onPause are kept at zero.
     */
    override fun onResume() {
        super.onResume()
        Log.i("OnResume Called")
        animateImage = true

    }

    private fun subtleAnimation(){
        GlobalScope.launch(Dispatchers.Main) {

            if (animateImage) {
                requireView().findViewById<ImageView>(R.id.imageViewNameFragmentBean).translationX = translationXValue
                requireView().findViewById<ImageView>(R.id.imageViewNameFragmentBean).translationY = translationYValue
                if (switchX == true)
                    translationXValue -= 1.0F
                else
                    translationXValue += 1.0F
                if (switchY == true)
                    translationYValue += 0.5F
                else
                    translationYValue -= 0.5F
                if (translationXValue == -200F)
                    switchX = false
                else if (translationXValue == 0F)
                    switchX = true
                if (translationYValue == 80F)
                    switchY = false
                else if (translationYValue == 0F)
                    switchY = true

                delay(50)

                subtleAnimation()

            }

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        /**
         * The host gets the entered name plus the original JSON, promo code and code type this
         * fragment was created with.
         */
        fun onEditorActionNameInteraction(userName:String,originalJSON: String? ,promoCode:String,codeType:String)
        fun continueWithRegistrationInteratction(originalJSON: String?)
        fun onAlreadyHaveAnAccountInteraction()
        fun onIHaveACode()

    }

    /**
     * Returns false only for an empty string; a name made only of spaces, such as "  ", has length
     * 2 and passes.
     */
    private fun validateNameField(): Boolean
    {
        val inputString = requireView().findViewById<CustomEdittext>(R.id.editTextInputName).text.toString()
        // On empty input it sets the error on the edit text and shakes it before returning false,
        // so callers need not report the error themselves.
        if(inputString.isEmpty()){
            requireView().findViewById<CustomEdittext>(R.id.editTextInputName).error = this.resources.getString(R.string.please_enter_name)
            AppUtil.buttonShakeIfError(this.context!!, requireView().findViewById<CustomEdittext>(R.id.editTextInputName))
            return false
        }
        else{
            return true
        }

    }

    /**
     * These keys are shared by the factory methods and onCreate; changing one side alone would
     * make onCreate read empty strings.
     */
    companion object {
        // the fragment initialization parameters
        const val ORIGINALJSON = "ORIGINAL_JSON"
        const val PROMOCODE = "PROMO_CODE"
        const val CODETYPE = "CODE_TYPE"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NameFragment.
         */
        fun newInstance(originalJSON: String?) =
            NameFragment().apply {
                // Only ORIGINAL_JSON and PROMO_CODE are written here, so onCreate reads CODE_TYPE
                // as an empty string.
                arguments = Bundle().apply {
                    putString(ORIGINALJSON, originalJSON)
                    putString(PROMOCODE, promoCode)
                }
            }

        /**
         * Used on the code path: no JSON is stored, so onCreate leaves originalJSON as an empty
         * string.
         */
        fun newInstance(promoCode: String, codeType : String) =
            NameFragment().apply {
                arguments = Bundle().apply {
                    putString(PROMOCODE, promoCode)
                    putString(CODETYPE, codeType)
                }
            }
    }
}
