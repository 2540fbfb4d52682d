package com.mellatro.ivf.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomEdittext
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.hbb20.CountryCodePicker
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [AuthenticationFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {
    private lateinit var auth: FirebaseAuth
    private var verificationInProgress = false
    private lateinit var callbackManager: CallbackManager
    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var animationDrawable: AnimationDrawable

    var mGoogleSignInClient: GoogleSignInClient? = null
    private val GOOGLE_SIGN_IN: Int = 0

    private val listener: OnFragmentInteractionListener?
        get() {
            // The host activity is checked on every access, so a host that does not implement the
            // interface throws only when the listener is first used.
            return if (activity is OnFragmentInteractionListener) {
                activity as OnFragmentInteractionListener?
            } else {
                throw RuntimeException(
                    "$activity must implement OnFragmentInteractionListener"
                )
            }
        }

    interface OnFragmentInteractionListener {
        fun onVerified(fromPatch: Boolean)
        fun onCodeSent()
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun welcomeScreen(user: User)
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User?)
        fun redirectToSignIn()
    }

    private fun showPopUpToHandleToggle() {
        CustomPopupFragment.newInstance(
            getString(R.string.onboard_3_2_popup_Title),
            getString(R.string.onboard_3_2_popup_Body),
            null,
            getString(R.string.okay),
            null
        ).show(parentFragmentManager, "TogglePopup")
    }

    // Polls every 300 ms until the toggle animation reaches its last frame, then swaps in
    // the animation for the next toggle direction.
    private fun checkIfAnimationDone(toggle: SwitchCompat) {
        val drawable = animationDrawable
        Handler().postDelayed({
            // The current frame is compared by reference with the last frame, so polling stops
            // only once the drawable shows that exact frame; a non-looping animation that never
            // reaches it keeps rescheduling every 300 ms.
            if (drawable.current != drawable.getFrame(drawable.numberOfFrames - 1)) {
                checkIfAnimationDone(toggle)
            } else {
                toggle.setBackgroundResource(
                    if (toggle.isChecked) R.drawable.toggleanimation_on_accept_terms
                    else R.drawable.toggleanimation_off_accept_terms
                )
                // The new background must be cached here, since the next poll reads
                // animationDrawable; without it the check would keep testing the finished drawable
                // instead of the newly set one.
                animationDrawable = toggle.background as AnimationDrawable
            }
        }, 300)
    }

    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppUtil.performHapticFeedback(widget, requireContext())
                val lastPathSegment = Uri.parse(span.url).lastPathSegment
                Log.i("p0 $widget, strBuilder $strBuilder, span ${span.url}, lastPathSegment $lastPathSegment")
                val intent = Intent(context, CustomBrowserActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("KEY_LINK", span.url)
                // Only a last path segment of "privacy-policy" gets the privacy title; any other
                // link, including one with no path, is shown with the terms title.
                if (lastPathSegment.equals("privacy-policy")) {
                    intent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.privacy_policy))
                } else {
                    intent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.terms))
                }
                requireContext().startActivity(intent)
            }
        }
        // The clickable span takes the URLSpan's exact range and flags before the URLSpan is
        // removed, so the link text keeps its extent and no default URL handler fires as well.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("FirebaseToken", "Request Code: $requestCode  Result Code: $resultCode = ${Activity.RESULT_OK}  Data: ${data == null}")

        // Any result other than RESULT_OK, for Google or for the callback manager alike, closes
        // the loading dialog and shows the generic error, so cancelled sign-ins end here too.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GOOGLE_SIGN_IN) {
                onBoardingViewModel!!.googleLogin(GoogleSignIn.getSignedInAccountFromIntent(data))
                    .observe(this) { googleResponse ->
                        when {
                            googleResponse.isLoading -> {
                                AppUtil.showLoadingDialog(requireActivity())
                            }
                            googleResponse.isSuccess -> {
                                // The Google response is treated as an AuthCredential without a
                                // check; a success carrying another type would throw a
                                // ClassCastException here.
                                onBoardingViewModel!!.firebaseAuth(googleResponse.serverResponseAuthCredential as AuthCredential, FirebaseAuth.getInstance()).observe(this) { fireBaseResponse ->
                                    when {
                                        fireBaseResponse.isLoading -> {
                                            AppUtil.showLoadingDialog(requireActivity())
                                        }
                                        fireBaseResponse.isSuccess -> {
                                            AppUtil.closeLoadingDialog(requireActivity())
                                            verifyFirebase(
                                                fireBaseResponse.serverResponseString.toString()
                                            )
                                            JSONObject().put("Success", "Yes")
                                            (activity as OnboardingActivity).mixpanel.track(
                                                getString(R.string.onboarding_google_sign_in_success)
                                            )
                                        }
                                        else -> {
                                            AppUtil.closeLoadingDialog(requireActivity())
                                            Log.i(
                                                "FireabaseToken",
                                                "Error: ${fireBaseResponse.error} ServerResponse: ${fireBaseResponse.serverResponseData}"
                                            )
                                            // Both the Firebase session and the Google client are
                                            // signed out, so the next attempt shows the account
                                            // chooser again instead of reusing a half-finished
                                            // login.
                                            if (fireBaseResponse.error != null) {
                                                FirebaseAuth.getInstance().signOut()
                                                mGoogleSignInClient?.signOut()
                                                CustomPopupFragment.newInstance(
                                                    getString(R.string.oops)
                                                    , getString(R.string.response_error),
                                                    "Check your connection and try again.",
                                                    getString(R.string.okay),
                                                    null
                                                ).show(requireActivity().supportFragmentManager, "LoginPopup")
                                            }
                                            JSONObject().put("Success", "No")
                                            (activity as OnboardingActivity).mixpanel.track(
                                                getString(R.string.onboarding_google_sign_in_failed)
                                            )
                                        }

                                    }
                                }
                            }
                            else -> {
                                AppUtil.closeLoadingDialog(requireActivity())
                            }
                        }
                    }

            } else {
                // Non-Google request codes go to the Facebook callback manager, and only when the
                // result was OK.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            AppUtil.closeLoadingDialog(requireActivity())
            Snackbar.make(requireView(), getString(R.string.response_error), Snackbar.LENGTH_SHORT).show()
        }

    }

    private fun verifyPhoneNumber() {
        if (!AppUtil.isNetworkOn(requireContext())) {
            AppUtil.showNoNetworkDialog(requireContext())
        } else {
            AppUtil.showLoadingDialog(requireActivity())
            // The loading dialog is closed on both branches, so it only covers the validation
            // step, not the verification request.
            if (!validatePhoneNumber()) {
                AppUtil.closeLoadingDialog(requireActivity())
            } else {
                AppUtil.closeLoadingDialog(requireActivity())
                // The number is built as "+" followed by the picker's country code and the typed
                // digits, e.g. "+44" and "7700900123" give "+447700900123".
                startPhoneNumberVerification("+${requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode}${requireView().findViewById<CustomEdittext>(R.id.edittextPhoneNumber).text}")
            }
            Log.i(
                "PhoneNumber",
                " +${requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode}${requireView().findViewById<CustomEdittext>(R.id.edittextPhoneNumber).text}"
            )
            Log.i("FIREBASEREGISTRATION", "Clicked")
        }

    }

    public override fun onStart() {
        super.onStart()
        // Check if user is signed in (non-null) and update UI accordingly.
        val currentUser = auth.currentUser
        updateUI(currentUser)

        // This restarts verification after recreation when a request was pending, but this number
        // has no leading "+", unlike the one built in verifyPhoneNumber.
        if (verificationInProgress && validatePhoneNumber()) {
            startPhoneNumberVerification(
                "${requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode}${requireView().findViewById<CustomEdittext>(
                    R.id.edittextPhoneNumber
                ).text}"
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving this flag lets onStart resend the code after a configuration change instead of
        // losing the pending request.
        outState.putBoolean("key_verify_in_progress", verificationInProgress)
    }

    private fun startPhoneNumberVerification(phoneNumber: String) {
        // The first request waits 60 seconds for automatic retrieval of the code; a resend waits 5
        // minutes.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,
            60,
            TimeUnit.SECONDS,
            requireActivity() as Activity,
            callbacks
        )

        // The flag is set right after the request is issued and is never cleared in the code
        // shown, so every later onStart with a valid number asks again.
        verificationInProgress = true
    }

    private fun verifyPhoneNumber(verificationId: String?, code: String) {
        AppUtil.showLoadingDialog(requireActivity())
        // verificationId must be non-null; a null id throws NullPointerException after the loading
        // dialog is already showing, and the dialog is never closed.
        val credential = PhoneAuthProvider.getCredential(verificationId!!, code)
        signInWithPhoneAuthCredential(credential)
    }

    private fun resendVerificationCode(
        phoneNumber: String,
        token: PhoneAuthProvider.ForceResendingToken?
    ) {
        try {
            // Passing the token from an earlier code-sent callback forces a new SMS; a null token
            // makes this an ordinary verification request.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber, // Phone number to verify
                5, // Timeout duration
                TimeUnit.MINUTES, // Unit of timeout
                requireActivity() as Activity, // Activity (for callback binding)
                callbacks,
                token
            )  // Force Resending Token from callbacks
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            AppUtil.showErrorDialog(childFragmentManager, getString(R.string.phone), "${e.message.toString()}")
        }
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // The listener is bound to the activity, so it is dropped when that activity stops and the
        // loading dialog it closes stays open.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity() as Activity) { task ->
                AppUtil.closeLoadingDialog(requireActivity())
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success")

                    val user = task.result?.user

                    // The signed-in user object, which may be null, is passed on as its string
                    // form rather than as a token.
                    verifyFirebase(user.toString())
                } else {
                    // Sign in failed, display a message and update the UI
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    // An invalid-credentials failure, such as a wrong code, gets a fixed message;
                    // any other failure shows the raw exception text.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        // The verification code entered was invalid

                        AppUtil.showErrorDialog(childFragmentManager, "Invalid Information", "You've entered an invalid information! Please try again.")

                    } else {
                        AppUtil.showErrorDialog(childFragmentManager, "Invalid Error", "Error:${task.exception.toString()}")
                    }
                }
            }
    }


}
