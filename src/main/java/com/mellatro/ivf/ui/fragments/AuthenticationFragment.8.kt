package com.mellatro.ivf.ui.fragments

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyItems
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.view.DynamicCurve
import com.google.firebase.auth.PhoneAuthProvider
import com.hbb20.CountryCodePicker
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {

    private var mListener: OnFragmentInteractionListener? = null
    private var storedVerificationId: String = ""
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    private var isVerification: Boolean = false
    private var isLogin = false

    private fun changeLayout() {
        // In login mode both headings show the same title, and the terms agreement is hidden
        // because it only applies to registration.
        if (isLogin) {
            try {

                getView()!!.findViewById<CustomTextview>(R.id.textViewHeading)
                    .setText(resources.getString(R.string.onboard_1_1_Title))
                getView()!!.findViewById<CustomTextview>(R.id.textViewHeadingSms)
                    .setText(resources.getString(R.string.onboard_1_1_Title))
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so headings are 29sp and scale with the
                // user's font setting.
                getView()!!.findViewById<CustomTextview>(R.id.textViewHeading).setTextSize(2, 29f)
                getView()!!.findViewById<CustomTextview>(R.id.textViewHeadingSms).setTextSize(2, 29f)
                getView()!!.findViewById<CustomTextview>(R.id.textViewAboutAcc)
                    .setText(resources.getString(R.string.onboard_1_1_Subtext))
                getView()!!.findViewById<CustomTextview>(R.id.textViewAboutAccSms)
                    .setText(resources.getString(R.string.onboard_1_1_Subtext))
                getView()!!.findViewById<ConstraintLayout>(R.id.layoutAgree)
                    .setVisibility(View.INVISIBLE)
                getView()!!.findViewById<LinearLayout>(R.id.llAcceptTerms).setVisibility(View.GONE)
            } catch (e: KotlinNullPointerException) {
                e.printStackTrace()
            }

        } else {
            getView()!!.findViewById<DynamicCurve>(R.id.curveBackgroundRegistration)
                .setVisibility(View.VISIBLE)
            getView()!!.findViewById<ConstraintLayout>(R.id.layoutAgree).setVisibility(View.VISIBLE)
            // The send button is enabled only when the phone field has text. Haptic feedback fires
            // in both branches.
            if (getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText()
                    .toString() != ""
            ) {
                AppUtil.performHapticFeedback(getView()!!.findViewById(R.id.toggleAgreeSms), requireContext())
                getView()!!.findViewById<CustomButton>(R.id.buttonSendVerification).setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.color_white)
                )
                getView()!!.findViewById<CustomButton>(R.id.buttonSendVerification).setEnabled(true)
            } else {
                AppUtil.performHapticFeedback(getView()!!.findViewById(R.id.toggleAgreeSms), requireContext())
                getView()!!.findViewById<CustomButton>(R.id.buttonSendVerification).setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.color_purple_unselected)
                )
                getView()!!.findViewById<CustomButton>(R.id.buttonSendVerification).setEnabled(false)
            }
        }

        if (isVerification) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // The verification fragment gets the id saved from the last code request. This class
            // receives its resend and code-entry callbacks.
            val fragment = VerificationCodeFragment.newInstance(storedVerificationId)
            fragment.setListener(this)
            fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            // The code screen replaces the scroll container's content and goes on the back stack,
            // so Back returns to the phone-number form.
            fragmentTransaction.replace(R.id.scrollViewAuthenticationContainer, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()

        } else {
            getView()!!.findViewById<View>(R.id.layoutVerificationCode).setVisibility(View.GONE)
            getView()!!.findViewById<ConstraintLayout>(R.id.layoutAuthentication).setVisibility(View.VISIBLE)
        }
    }

    private fun changePages(changePage: Boolean) {
        if (changePage) {
            // The SMS screen's toggle copies the main agreement toggle so both views show the same
            // consent state.
            getView()!!.findViewById<SwitchCompat>(R.id.toggleAgreeSms)
                .setChecked(getView()!!.findViewById<SwitchCompat>(R.id.toggleAgree).isChecked())
            getView()!!.findViewById<View>(R.id.layoutSignUpTest).setVisibility(View.VISIBLE)
        } else {
            getView()!!.findViewById<View>(R.id.layoutSignUpTest).setVisibility(View.GONE)
        }
    }

    override fun onResendCode() {
        var phoneNumberString: String =
            getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText().toString()
        // resendToken is lateinit, so it must have been assigned by an earlier code request before
        // a resend. Otherwise this throws UninitializedPropertyAccessException.
        resendVerificationCode(phoneNumberString, resendToken)
    }

    private fun validatePhoneNumber(): Boolean {
        // An empty field shows the error, shakes the input row and stops before any number is
        // built.
        if (TextUtils.isEmpty(getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText())) {
            getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
                .setError(resources.getString(R.string.response_invalid_phone_number))
            AppUtil.buttonShakeIfError(requireContext(), getView()!!.findViewById(R.id.linearLayoutInputPhoneNumber))
            return false
        }
        val code = getView()!!.findViewById<CountryCodePicker>(R.id.countryCodePicker)!!.selectedCountryCode
        // The full number is "+", then the picker's country code, then the typed digits. For
        // example, code 44 with "7700900123" gives "+447700900123".
        val phoneNumber = "+$code${getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText()}"
        android.util.Log.i("VALIDATE", phoneNumber)
        if (TextUtils.isEmpty(phoneNumber) && AppUtil.validatePhoneNumber(phoneNumber)) {
            getView()!!
                .findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
                .setError(resources.getString(R.string.response_invalid_phone_number))
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Resetting the offsets and directions means the next onResume starts the drift from the
        // origin, moving left and down.
        animateImage = false
        translationXValue = 0f
        translationYValue = 0f
        switchX = true
        switchY = true
    }

    override fun onResume() {
        super.onResume()
        Log.i("OnResume Called")
        animateImage = true
        subtleAnimation()
    }

    private var translationXValue = 0f
    private var translationYValue = 0f
    private var animateImage: Boolean = true
    private var switchX = true
    private var switchY = true

    // Drifts the bean image back and forth one step every 50 ms while the fragment is resumed
    private fun subtleAnimation() {
        // Each pass reschedules itself 50 ms later on the main thread. The loop ends only when
        // animateImage is false at the start of a pass, so onPause stops it after at most one more
        // frame.
        GlobalScope.launch (Dispatchers.Main){
            if (animateImage) {
                getView()!!.findViewById<ImageView>(R.id.imageViewVerificationFragmentBean)
                    .setTranslationX(translationXValue)
                getView()!!.findViewById<ImageView>(R.id.imageViewVerificationFragmentBean)
                    .setTranslationY(translationYValue)
                if (switchX) {
                    translationXValue--
                } else {
                    translationXValue++
                }

                if (switchY) {
                    translationYValue += 0.5f
                } else {
                    translationYValue -= 0.5f
                }

                // The exact float comparisons hold because X only moves in whole steps of 1 and Y
                // in steps of 0.5, both of which floats represent exactly. X sweeps 0 to -200 (200
                // frames, about 10 s each way) and Y sweeps 0 to 80 (160 frames, about 8 s each
                // way), so the two drifts fall out of phase.
                if (translationXValue == -200f) {
                    switchX = false
                } else if (translationXValue == 0f) {
                    switchX = true
                }

                if (translationYValue == 80f) {
                    switchY = false
                } else if (translationYValue == 0f) {
                    switchY = true
                }

                delay(50)
                subtleAnimation()
            }
        }


    }

    override fun onStartOfSMSCodeValidation(code: String) {
        // The onboarding loader is hidden before verification begins. The code is checked against
        // the verification id from the request that sent it.
        getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.setVisibility(View.GONE)
        verifyPhoneNumber(storedVerificationId, code)
    }

    interface OnFragmentInteractionListener {
        fun redirectToSignIn()
        fun onVerified(fromPatch: Boolean)
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun onCodeSent()
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)
        fun welcomeScreen(user: User)

    }

    /**
     * The whole node insert runs as one Realm transaction, so it is committed entirely or not at
     * all. The helper receives both the outer Realm and the transaction's Realm.
     */
    private fun addNodeInDatabase(realm: Realm, journeyId: String, userJourneyItem: UserJourneyItems, isPatient: Boolean) {
        realm.executeTransaction { r: Realm ->
            addNodeInDatabaseTransaction(
                isPatient,
                journeyId,
                userJourneyItem,
                realm,
                r
            )
        }
    }

}
