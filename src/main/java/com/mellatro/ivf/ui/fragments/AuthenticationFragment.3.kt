package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.json.JSONObject

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {

    private lateinit var animationDrawable: AnimationDrawable
    var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Request code passed to startActivityForResult; the activity-result handler must match on
     * this same value to pick out the Google sign-in result.
     */
    private val GOOGLE_SIGN_IN = 0

    private var isLogin = false

    interface OnFragmentInteractionListener {
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun onCodeSent()
        fun onVerified(fromPatch: Boolean)
        fun redirectToSignIn()
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)
        fun welcomeScreen(user: User)
    }

    /**
     * Handles each Facebook login event: loading shows the dialog, success hands the server
     * response to verifyFirebase, anything else signs out of Firebase and shows an error popup.
     * Analytics are recorded before branching, so loading events are tracked too.
     */
    private fun onFacebookResult(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        // Throws if the event is null; callers must always pass a non-null event.
        frag.setMixPanelData(responseEvent!!, "facebook")

        if (responseEvent.isLoading) {
            // Show loading dialog
            AppUtil.showLoadingDialog(frag.requireActivity())
        } else if (responseEvent.isSuccess) {
            // Close loading dialog
            AppUtil.closeLoadingDialog(frag.requireActivity())
            Log.i("Server response event received")
            frag.verifyFirebase(responseEvent.serverResponseString.toString())

            val facebookSignInSuccess = JSONObject()
            facebookSignInSuccess.put("Success", "Yes")
            (frag.activity as OnboardingActivity).mixpanel.track(frag.resources.getString(R.string.onboarding_facebook_sign_in_success))
        } else {
            // Signing out on failure keeps a half-finished Firebase session from being treated as
            // logged in on the next attempt.
            FirebaseAuth.getInstance().signOut()
            AppUtil.closeLoadingDialog(frag.requireActivity())

            val title = frag.getString(R.string.oops)
            val message = frag.getString(R.string.response_non_existing_phone_account_error)
            val secondaryMessage = frag.getString(R.string.response_social_login_error)
            val confirmText = frag.getString(R.string.okay)

            val dialogFrag =
                    CustomPopupFragment.newInstance(title, message, secondaryMessage, confirmText, null)

            // The popup is shown through the parent fragment manager under the tag "LoginPopup",
            // the same tag used by the plain handler.
            dialogFrag.show(frag.parentFragmentManager, "LoginPopup")

            val facebookSignInFailed = JSONObject()
            facebookSignInFailed.put("Success", "No")
            (frag.activity as OnboardingActivity).mixpanel.track(frag.resources.getString(R.string.onboarding_facebook_sign_in_failed))
        }

        val accessToken = AccessToken.getCurrentAccessToken()
        android.util.Log.i("UserInformation", "AlreadyHaveAnAccount Facebook: ${accessToken != null}")
    }

    /**
     * Same flow as onFacebookResult but without analytics, and the error popup shows the event's
     * own error text instead of fixed strings.
     */
    private fun onFacebookResultPlain(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        if (responseEvent!!.isLoading) {
            // Show loading dialog
            AppUtil.showLoadingDialog(frag.requireActivity())
        } else if (responseEvent.isSuccess) {
            frag.verifyFirebase(responseEvent.serverResponseString.toString())
            AppUtil.closeLoadingDialog(frag.requireActivity())
        } else {
            FirebaseAuth.getInstance().signOut()
            AppUtil.closeLoadingDialog(frag.requireActivity())

            val title = frag.getString(R.string.oops)

            val dialogFrag =
                CustomPopupFragment.newInstance(title, responseEvent.error.toString(), null, frag.getString(R.string.okay), null)

            dialogFrag.show(frag.parentFragmentManager, "LoginPopup")
        }
    }

    /**
     * Only success events get past the outer check, so the sign-out branch inside never runs and
     * failures leave any loading dialog open.
     */
    private fun onFacebookResultOnSuccess(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        if (responseEvent!!.isSuccess) {
            if (responseEvent!!.isLoading) {
                // Show loading dialog
                AppUtil.showLoadingDialog(frag.requireActivity())
            } else {
                if (responseEvent.isSuccess) {
                    frag.verifyFirebase(responseEvent.serverResponseString.toString())
                } else {
                    FirebaseAuth.getInstance().signOut()

                }
                AppUtil.closeLoadingDialog(frag.requireActivity())
            }
        }
    }

    /**
     * Sign-up requires the agreement toggle; in login mode the toggle is ignored.
     */
    private fun onGoogleClick(frag: AuthenticationFragment, mFirebaseUser: FirebaseUser?, view: View) {
        AppUtil.performHapticFeedback(frag.view?.findViewById(R.id.buttonGoogle)!!, frag.requireContext())
        // Throws if the fragment has no view, so this must only be called while the view exists.
        if (!frag.view?.findViewById<SwitchCompat>(R.id.toggleAgree)!!.isChecked && !frag.isLogin) {
            frag.showPopUpToHandleToggle()
        } else {
            (frag.activity as OnboardingActivity).mixpanel.track(frag.getString(R.string.onboarding_continue_with_google_click))
            // With no Firebase user, the Google account picker is launched; otherwise the existing
            // Firebase user's info is fetched and handled without a new sign-in.
            if (mFirebaseUser == null) {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(frag.resources.getString(R.string.google_client_id))
                        .requestEmail()
                        .build()
                // If the fragment is detached, context is null, the client stays null and the
                // sign-in intent passed on is null.
                frag.mGoogleSignInClient = frag.context?.let { GoogleSignIn.getClient(it, gso) }
                val signInIntent = frag.mGoogleSignInClient?.signInIntent
                frag.startActivityForResult(signInIntent, frag.GOOGLE_SIGN_IN)
            } else {
                val user = frag.onBoardingViewModel!!.getFirebaseUserInfo(FirebaseAuth.getInstance().currentUser!!, "token")
                // Observed with the view lifecycle owner so the observer is dropped when the view
                // is destroyed.
                user.observe(frag.viewLifecycleOwner, Observer {
                    onGoogleResult(frag, it)
                })
            }
        }
    }

    /**
     * Loading shows the dialog; any final result closes it, and a failure also signs out of
     * Firebase.
     */
    private fun onGoogleResult(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        Log.i("responsegoogle $responseEvent")
        if (responseEvent!!.isLoading) {
            // Show loading dialog
            AppUtil.showLoadingDialog(frag.requireActivity())
        } else {
            if (responseEvent.isSuccess) {
                frag.verifyFirebase(responseEvent.serverResponseString.toString())
            } else {
                FirebaseAuth.getInstance().signOut()
            }
            AppUtil.closeLoadingDialog(frag.requireActivity())
        }
    }

    /**
     * Any tag other than "google" is tracked as a Facebook event. The JSON object built here is
     * never sent with the event.
     */
    private fun setMixPanelData(responseEvent: ResponseEvent, tag: String) {
        val isSuccess = if (responseEvent.isSuccess) "YES" else "NO"
        val google = JSONObject()
        google.put("Success", isSuccess)

        if (tag == "google") {
            val titleResId = if (responseEvent.isSuccess) {
                R.string.onboarding_google_sign_in_success
            } else {
                R.string.onboarding_google_sign_in_failed
            }
            (activity as OnboardingActivity).mixpanel.track(getString(titleResId))
        } else {
            val titleResId = if (responseEvent.isSuccess) {
                R.string.onboarding_facebook_sign_in_success
            } else {
                R.string.onboarding_facebook_sign_in_failed
            }
            (activity as OnboardingActivity).mixpanel.track(getString(titleResId))
        }
    }

    /**
     * The background is chosen from the switch's current state before the listener is attached, so
     * the animation plays from that state.
     */
    private fun toggleAgreeSmsWork() {
        val toggle = view?.findViewById<SwitchCompat>(R.id.toggleAgreeSms)
        toggle!!.setBackgroundResource(if (view?.findViewById<SwitchCompat>(R.id.toggleAgreeSms)!!.isChecked) {
            R.drawable.toggleanimation_on_accept_terms
        } else {
            R.drawable.toggleanimation_off_accept_terms
        })

        // Throws ClassCastException if the chosen drawable is not an animation-list.
        animationDrawable = toggle.background as AnimationDrawable

        // The send-verification button is enabled only while SMS consent is on; turning it off
        // also shows the consent popup.
        view?.findViewById<SwitchCompat>(R.id.toggleAgreeSms)!!.setOnCheckedChangeListener { compoundButton, buttonChecked ->
            AppUtil.performHapticFeedback(compoundButton, requireContext())
            if (buttonChecked) {
                view!!.findViewById<CustomButton>(R.id.buttonSendVerification).setTextColor(ContextCompat.getColor(requireActivity() as Context, R.color.color_white))
                view!!.findViewById<CustomButton>(R.id.buttonSendVerification).setEnabled(true)
            } else {
                view!!.findViewById<CustomButton>(R.id.buttonSendVerification).setTextColor(ContextCompat.getColor(requireActivity() as Context, R.color.color_purple_unselected))
                view!!.findViewById<CustomButton>(R.id.buttonSendVerification).setEnabled(false)
                showPopUpToHandleToggle()
            }
            // Both toggle setups write to the same animationDrawable field, so whichever setup ran
            // last decides which animation starts here.
            animationDrawable.start()
            checkIfAnimationDone(view?.findViewById(R.id.toggleAgreeSms)!!)
        }
    }

    /**
     * Unlike the SMS toggle, this switch drives no button; other handlers read its checked state
     * directly before allowing Google sign-in.
     */
    private fun toggleAgreeWork() {
        val toggle = view?.findViewById<SwitchCompat>(R.id.toggleAgree)
        toggle!!.setBackgroundResource(if (view?.findViewById<SwitchCompat>(R.id.toggleAgree)!!.isChecked) {
            R.drawable.toggleanimation_on_accept_terms
        } else {
            R.drawable.toggleanimation_off_accept_terms
        })

        animationDrawable = toggle.background as AnimationDrawable

        view?.findViewById<SwitchCompat>(R.id.toggleAgree)!!.setOnCheckedChangeListener { compoundButton, buttonChecked ->
            AppUtil.performHapticFeedback(compoundButton, requireContext())
            if (!buttonChecked) {
                showPopUpToHandleToggle()
            }
            animationDrawable.start()
            checkIfAnimationDone(view?.findViewById(R.id.toggleAgree)!!)
        }
    }

}
