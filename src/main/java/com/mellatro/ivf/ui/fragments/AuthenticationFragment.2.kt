package com.mellatro.ivf.ui.fragments

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.CustomButton
import com.mellatro.ivf.ui.view.CustomEdittext
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth

class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {
    private var isVerification = false
    private var isLogin = false
    private val EMAIL: String
    private lateinit var callbackManager: CallbackManager

    interface OnFragmentInteractionListener {
        fun welcomeScreen(user: User)
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)
        fun onSendVerificationButtonPressed(phoneNumber:String)
        fun redirectToSignIn()
        fun onCodeSent()
        fun onVerified(fromPatch: Boolean)
    }

    /**
     * Wires every button on the onboarding screen; requireView() means it may only run after the
     * view exists. The Firebase user is read once here, so every click handler below sees the user
     * as it was at setup, not at click time.
     */
    private fun handleClickListeners() {
        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser

        requireView().findViewById<CustomButton>(R.id.buttonSendVerification).setOnClickListener { view ->
            AppUtil.pushInAnimation(view, requireContext())
            AppUtil.hideKeyboard(requireContext())

            // Sign-in skips the SMS consent toggle; sign-up must have it checked before a code is
            // requested, otherwise only the consent popup is shown.
            if (isLogin) {
                if (validatePhoneNumber()) {
                    run {
                        // The loader is shown before verification starts and handed to the timeout
                        // helper, which can hide it if verification never reports back.
                        this.getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility =
                            View.VISIBLE
                        this.verifyPhoneNumber()
                        handlingLoaderIfVerificationTakesTooMuchTime()
                    }
                }
            } else {

                // For sign-up the SMS consent switch is a precondition; with it unchecked no phone
                // validation or verification happens.
                if (requireView().findViewById<SwitchCompat>(R.id.toggleAgreeSms).isChecked) {
                    if (validatePhoneNumber()) {
                        this.getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility =
                            View.VISIBLE
                        this.verifyPhoneNumber()
                        handlingLoaderIfVerificationTakesTooMuchTime()
                    }
                }
                else{
                    showPopUpToHandleToggle()
                }

            }


        }

        val editTextPhoneNumber = requireView().findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
        val buttonSend = requireView().findViewById<CustomButton>(R.id.buttonSendVerification)

        AppUtil.changeButtonColorOnTextChange(editTextPhoneNumber,buttonSend,requireContext())

        requireView().findViewById<CustomButton>(R.id.buttonSMS).setOnClickListener {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_continue_with_sms_click))
            this.changePages(true)
                               }

        requireView().findViewById<ImageView>(R.id.iconBackArrowSms).setOnClickListener {
            this.changePages(false)
        }

        requireView().findViewById<ImageView>(R.id.iconBackArrow).setOnClickListener { view ->
            requireActivity().supportFragmentManager.popBackStack()
            AppUtil.performHapticFeedback(view = requireView().findViewById<View>(R.id.iconBackArrow),requireContext())
        }
        requireView().findViewById<ImageView>(R.id.iconBackVerCode).setOnClickListener { view ->
            // Handle earlier code verification
            this.isVerification = false
            this.changeLayout()
            AppUtil.performHapticFeedback(view = requireView().findViewById<View>(R.id.iconBackVerCode),requireContext())
        }

        requireView().findViewById<ImageView>(R.id.buttonFacebook).setOnClickListener { view ->

            if(!requireView().findViewById<SwitchCompat>(R.id.toggleAgree).isChecked && !isLogin)
            {
                showPopUpToHandleToggle()
            }
            else{
                AppUtil.performHapticFeedback(view = requireView().findViewById<View>(R.id.toggleAgreeSms),requireContext())

                (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_continue_with_facebook_click))
                // Three routes: no Firebase user and no valid Facebook token starts the Facebook
                // login, a valid token goes straight to Firebase, and an existing Firebase user
                // only has its info fetched.
                if (currentUser == null) {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    android.util.Log.i(
                        "UserInformation",
                        "AlreadyHaveAnAccount Facebook: " + (accessToken != null)
                    )
                    // A token that exists but has expired counts as not logged in, so the full
                    // Facebook login runs again.
                    val isLoggedIn = !(accessToken == null || accessToken.isExpired)
                    Log.i("IsLooged in $isLoggedIn")
                    if (!isLoggedIn) {
                        LoginManager.getInstance()
                            .logInWithReadPermissions(this, listOf(EMAIL,"public_profile"))


                        // The view model result is observed with callbackManager, so the Facebook
                        // login result must be forwarded to that same manager for this LiveData to
                        // emit.
                        val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.facebookLogin(callbackManager)

                        // Observing with viewLifecycleOwner stops delivery once the view is
                        // destroyed, so dialogs are never shown on a dead view.
                        eventLiveData.observe(viewLifecycleOwner
                        ) { response -> if (response.isLoading) {
                            AppUtil.showLoadingDialog(requireActivity())
                        } else if (response.isSuccess) {
                            AppUtil.closeLoadingDialog(requireActivity())
                            // A successful Facebook login yields an AuthCredential that is then
                            // exchanged with Firebase; the cast assumes a success response always
                            // carries one.
                            val eventLiveData = onBoardingViewModel!!.firebaseAuth(
                                response.serverResponseAuthCredential as AuthCredential,
                                FirebaseAuth.getInstance()
                            )

                            eventLiveData.observe(viewLifecycleOwner, this::handleFacebookCredentialAuthResult)
                        }

                        else {
                            // Any response that is neither loading nor success is handled as an
                            // error: the loader is closed and a connection popup is shown.
                            AppUtil.closeLoadingDialog(requireActivity())
                            android.util.Log.i("UserInformation", "AlreadyHaveAnAccount Facebook: " + response.error)
                            CustomPopupFragment.newInstance(getString(R.string.error),
                                getString(R.string.response_error_message),getString(R.string.response_check_connection),
                                getString(R.string.okay),null).show(
                                parentFragmentManager, "LoginPopup"
                            )
                        }
                        }
                    } else {
                        val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.firebaseAuth(
                            FacebookAuthProvider.getCredential(accessToken!!.token),
                            FirebaseAuth.getInstance()
                        )
                        eventLiveData.observe(viewLifecycleOwner, this::handleFacebookTokenAuthResult)
                    }
                } else {
                    // The Firebase user captured at setup is passed on, so a user who signed in
                    // after the handlers were wired is not seen here.
                    val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.getFirebaseUserInfo(currentUser,"token" )
                    eventLiveData.observe(viewLifecycleOwner, this::handleFirebaseUserInfoResult)
                }

            }
        }

        requireView().findViewById<ImageView>(R.id.buttonGoogle).setOnClickListener { view ->
            this.handleGoogleButtonClick(currentUser,view)
        }
    }
}
