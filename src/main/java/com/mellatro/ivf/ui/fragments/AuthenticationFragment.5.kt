package com.mellatro.ivf.ui.fragments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import org.json.JSONObject

// Firebase sign-in result handling, the UI state updates, and the verification flow
// that picks the right server request for login, registration, follow or clinic code.
class AuthenticationFragment : Fragment(), VerificationCodeFragment.OnFragmentInteractionListener {

    interface OnFragmentInteractionListener {
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)

        fun onCodeSent()

        fun onSendVerificationButtonPressed(phoneNumber: String)

        fun onVerified(fromPatch: Boolean)

        fun redirectToSignIn()

        fun welcomeScreen(user: User)
    }

    private lateinit var auth: FirebaseAuth

    private var storedVerificationId: String = ""

    private var userName:String? = ""
    private var dob:String? = ""
    private var clinicCode:String? = ""
    private var followCode:String? = ""
    private var isLogin = false
    private var isFollow:Boolean = false

    private var originalJSON:String? = ""

    private var verificationInProgress = false

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        auth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    AppUtil.closeLoadingDialog(requireActivity());
                    // Sign in success, update UI with the signed-in user's information
                    Log.d("FIREBASEREGISTRATION", "signInWithCredential:success")

                    // currentUser is asserted non-null because this runs only after
                    // signInWithCredential succeeded.
                    val user = FirebaseAuth.getInstance().currentUser!!

                    // Passing true forces a fresh ID token instead of a cached one. The server
                    // call starts only when the token arrives, and the UI moves to state 6 without
                    // waiting for it.
                    user.getIdToken(true)
                        .addOnCompleteListener(OnCompleteListener<GetTokenResult> { task ->
                            if (task.isSuccessful) {
                                // A failed token fetch is dropped silently, so no server
                                // verification request is made in that case.
                                val idToken: String = task.result!!.token!!
                                // Send the ID token to the server for verification.
                                verifyFirebase(idToken);
                            }
                        })

                    updateUI(6, user)
                } else {
                    AppUtil.closeLoadingDialog(requireActivity());
                    // Sign in failed, display a message and update the UI
                    (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.wrong_sms_code_result))
                    Log.w("FIREBASEREGISTRATION", "signInWithCredential:failure", task.exception)
                    // The loading dialog is closed a second time on this path; both calls run
                    // before any error dialog is shown.
                    AppUtil.closeLoadingDialog(requireActivity());
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        // The verification code entered was invalid
                        if (verificationInProgress)
                            AppUtil.showErrorDialog(
                                childFragmentManager,
                                requireContext().resources.getString(R.string.response_wrong_sms_code),
                                requireContext().resources.getString(R.string.response_error_auth_code))
                    }
                    updateUI(5)
                }
            }
    }

    private fun updateUI( user: FirebaseUser? ) {
        if (user != null)
            updateUI(6,user)
        else
            updateUI(1)
    }

    private fun updateUI(uiState:Int, cred: PhoneAuthCredential)
    {
        updateUI(uiState, null,cred)
    }

    /**
     * Only states 2 and 4 do work here. Every state, including 5 and 6, ends by hiding the
     * onboarding loader.
     */
    private fun updateUI(
        uiState: Int,
        user: FirebaseUser? = auth.currentUser,
        cred: PhoneAuthCredential? = null
    ) {

        when(uiState){
            // Code sent: switch the screen to SMS code entry
            2 ->{
                // Rendering after the fragment is detached throws IllegalStateException, and a
                // missing title view throws NullPointerException. Both are swallowed so a late
                // code-sent callback cannot crash the screen.
                try{
                    (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.sms_verification_view))
                    AppUtil.hideKeyboard(requireActivity())
                    this.view?.findViewById<CustomTextview>(R.id.textviewOfNameQuestion)!!.text = resources.getString(R.string.onboard_4_Title)
                }catch (exception: java.lang.IllegalStateException){
                } catch (exception: java.lang.NullPointerException){
                }
            }
            // Verification completed: sign in with the received SMS code
            4 -> {
                val smsCode = cred?.smsCode
                // The credential is rebuilt from storedVerificationId plus the SMS code, so
                // storedVerificationId must already hold the id from the code-sent callback.
                if (cred != null && smsCode != null) {
                    val credential = PhoneAuthProvider.getCredential(storedVerificationId, smsCode)
                    signInWithPhoneAuthCredential(credential)
                }
            }
        }


        // getRealActivity may be null after detach; the IllegalStateException guard covers access
        // to an unattached fragment.
        try{
            val act = getRealActivity();
            act?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
        }catch (exception: java.lang.IllegalStateException){
        }
    }

    /**
     * Server verification is chosen by the flags: isLogin selects the login request, and every
     * other case is a registration request. Responses are observed on viewLifecycleOwner, so this
     * must run while the fragment has a view.
     */
    fun verifyFirebase(idToken : String) {

        Log.i("Firebase  userName "+userName)

        var viewModel:OnBoardViewModel

        if(isLogin){
            viewModel = getOnBoardingViewModel()!!
            viewModel.verifyFirebaseLogin(
                idToken
            ).observe(viewLifecycleOwner, Observer { responseEvent ->
                handleServerResponseForAuthentication(responseEvent)
            })
        } else {

            (requireActivity() as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
            (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.dob), dob)

            // Registration branches in priority order: a follow request wins over a clinic code,
            // and a clinic code wins over stored purchase data. Only when none of the three is
            // present is the user registered with no subscription.
            if (isFollow || !clinicCode.isNullOrEmpty() || !originalJSON.isNullOrEmpty()) {
                if (isFollow) {
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
                    (activity as OnboardingActivity).mixpanel.people.set(
                        resources.getString(R.string.dob),
                        dob
                    )
                    viewModel = getOnBoardingViewModel()!!
                    viewModel.verifyFirebaseRegistration(
                        idToken,
                        userName!!,
                        dob,
                        "",
                        followCode!!,
                        "ANDROID",
                        "",
                        null
                    ).observe(viewLifecycleOwner, Observer { responseEvent ->
                        handleServerResponseForAuthentication(responseEvent)
                    })
                } else if (!clinicCode.isNullOrEmpty()) {
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.dob), dob)
                    viewModel = getOnBoardingViewModel()!!
                    viewModel.verifyFirebaseRegistration(
                        idToken, userName!!, dob,
                        clinicCode!!, "",
                        "ANDROID",
                        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType,
                        null
                    ).observe(viewLifecycleOwner, Observer { responseEvent ->
                        handleServerResponseForAuthentication(responseEvent)
                    })
                } else {
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.dob), dob)

                    Log.i(
                        "UserInformation",
                        "Username: " + userName!! + "  \nClinic Code: ''  FollowCode: ''  \nDevice: ANDROID  \nSubscriptionType: " + SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType + "  \nPurchaseData: " + originalJSON
                    )

                    viewModel = getOnBoardingViewModel()!!
                    viewModel.verifyFirebaseRegistration(
                        idToken,
                        userName!!,
                        dob,
                        "",
                        "",
                        "ANDROID",
                        SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType,
                        JSONObject(originalJSON!!)
                    ).observe(viewLifecycleOwner,
                        Observer { responseEvent ->
                            handleServerResponseForAuthentication(responseEvent)
                        })


                }
            } else {
                viewModel = getOnBoardingViewModel()!!
                viewModel.verifyFirebaseRegistration(
                    idToken,
                    userName!!,
                    dob,
                    "",
                    "",
                    "ANDROID",
                    SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType,
                    null
                ).observe(viewLifecycleOwner, Observer { responseEvent ->
                    handleServerResponseForAuthentication(responseEvent)
                })
            }
        }

    }

}
