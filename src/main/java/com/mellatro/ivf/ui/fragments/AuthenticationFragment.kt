package com.mellatro.ivf.ui.fragments

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.api.IvfApiService
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.CODE_TYPE
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomEdittext
import com.mellatro.ivf.ui.view.CustomTextview
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthProvider
import com.hbb20.CountryCodePicker
import com.mellatro.ivf.R

class AuthenticationFragment : Fragment(),
    VerificationCodeFragment.OnFragmentInteractionListener {
    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken

    private var storedVerificationId = ""
    private var verificationInProgress = false
    private var listener: OnFragmentInteractionListener? = null
    private var codeType: String? = null
    private var isFollow = false
    private var isLogin = false
    private var user: User? = null

    private var callbackManager: CallbackManager? = null

    var firebaseUser: FirebaseUser? = null

    private var auth: FirebaseAuth? = null

    var mGoogleSignInClient: GoogleSignInClient? = null
    private val GOOGLE_SIGN_IN = 1001
    private val EMAIL = "email"

    private var followCode: String? = null
    private var clinicCode: String? = null
    private var originalJSON: String? = null
    private var userName: String? = null
    private var dob: String? = null

    private var isVerification = false

    private var animationDrawable: AnimationDrawable? = null
    private var translationXValue = 0f
    private var translationYValue = 0f
    private var animateImage = true
    private var switchX = true
    private var switchY = true

    private var countDownTimer: CountDownTimer? = null

    private val onBoardingViewModel by activityViewModels<OnBoardViewModel>()

    var service: IvfApiService? = null

    /**
     * Two-level back navigation: leaving the code-verification step only clears the flag, while on
     * the first step it flips back to the previous page. Both branches then redraw through
     * changeLayout so the visible layout matches the new state.
     */
    override fun onBackPressed() {
        if (isVerification) {
            isVerification = false
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.iconBackVerCode),requireContext())
        } else {
            changePages(false)
            AppUtil.performHapticFeedback(requireView().findViewById(R.id.iconBackArrowSms),requireContext())
        }
        changeLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.hideKeyboard(requireContext())
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple_dark)

        val prefUser = PreferenceHelper.getUser(requireContext())
        // The repository must be attached to the activity-scoped view model before any view
        // callbacks use it; the view model is shared with other onboarding fragments.
        onBoardingViewModel.setupOnboardRepository(
            UserRepository.getInstance(
                IvfRemoteDataService().apiService
            )
        )

        firebaseUser = FirebaseAuth.getInstance().currentUser
        callbackManager = CallbackManager.Factory.create()
        arguments?.let { bundle ->
            codeType = bundle.getString(CODETYPE)
            // Only the clinic and follow code types set a promo code; any other value leaves
            // isFollow false and both codes null. A missing promo code becomes "default" rather
            // than null.
            codeType?.let {
                if ( it == CODE_TYPE.CLINIC.codeType ) {
                    isFollow = false
                    clinicCode = bundle.getString(PROMO_CODE)?:"default"
                } else if ( codeType == CODE_TYPE.FOLLOW.codeType ) {
                    isFollow = true
                    followCode = bundle.getString(PROMO_CODE)?:"default"
                }
            }
            isLogin = bundle.getBoolean("LOGIN")

            originalJSON = bundle.getString(ORIGINAL_JSON)?:""
            // Name and date of birth fall back first to the stored user and then to an empty
            // string, so neither field is ever null after onCreate when arguments exist.
            userName = bundle.getString(USERS_NAME)?: prefUser.name ?: ""
            dob = bundle.getString(DOB)?: prefUser.dob ?: ""
            Log.i("dob $dob")

            // A literal "null" string in the arguments is treated the same as a missing value, so
            // later checks on originalJSON only need to test for empty.
            if (originalJSON =="null"){
                originalJSON = ""
            }

            if (isLogin) {
                Log.i("LoginIntent $isLogin")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_account, container, false)
        auth = FirebaseAuth.getInstance()
        // The phone-auth callbacks are built here so they exist before any verification request is
        // made from the view.
        handlePhoneAuthCallBack()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The registration view event is tracked only for sign-up, not for login. This cast
        // assumes the host is always OnboardingActivity.
        if (!isLogin) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.registration_methods_view))
        }

        changeLayout()
        setListenersForButton()
        toggleAgreeSmsWork()
        toggleAgreeWork()
        handleClickListeners()
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The network country ISO preselects the dialing code; it can be empty when there is no
        // network, leaving the picker on its default.
        val countryIso = telephonyManager.networkCountryIso

        view.findViewById<CountryCodePicker>(R.id.countryCodePicker)
            .setCountryForNameCode(countryIso);

        view.findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
            .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(requireContext())
                    // Done on the phone keyboard moves focus to the SMS consent switch instead of
                    // submitting.
                    view.findViewById<SwitchCompat>(R.id.toggleAgreeSms).requestFocus()
                    return@OnEditorActionListener true
                }
                false
            })

        //Terms and Conditions and Privacy Policy links
        val builderLoginPage = StringBuilder(getString(R.string.i_agree_to_the)).apply {
            append(" ")
            append("<a href='")
            append(PreferenceHelper.getConfig(requireContext(),"user_agreement_url",""))
            append("'>")
            append(getString(R.string.terms_and_conditions))
            append("</a>")
            append(" ")
            append(getString(R.string.and))
            append(" ")
            append("<a href='")
            append(PreferenceHelper.getConfig(requireContext(),"privacy_policy_url",""))
            append("'>")
            append(getString(R.string.privacy_policy))
            append("</a>")
        }


        val loginHtml = HtmlCompat.fromHtml(builderLoginPage.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannableLoginPage = SpannableStringBuilder(loginHtml)
        // Each URLSpan produced by the HTML parse is replaced with a clickable handler; without
        // LinkMovementMethod on the text views the spans would not receive taps.
        spannableLoginPage.getSpans(0, loginHtml.length, URLSpan::class.java).forEach { span ->
            makeLinkClickable(spannableLoginPage, span)
        }
        view.findViewById<CustomTextview>(R.id.textViewAgree)
            .movementMethod = LinkMovementMethod.getInstance()

        view.findViewById<CustomTextview>(R.id.textViewAcceptTerms)
            .movementMethod = LinkMovementMethod.getInstance()

        // The same agreement text is shared by the login and SMS pages.
        view.findViewById<CustomTextview>(R.id.textViewAgree)
            .setText(spannableLoginPage)

        view.findViewById<CustomTextview>(R.id.textViewAcceptTerms)
            .setText(spannableLoginPage)

        view.findViewById<CustomTextview>(R.id.textViewAgree)
            .setLinkTextColor(ContextCompat.getColor(requireActivity(),R.color.color_white))

        view.findViewById<CustomTextview>(R.id.textViewAcceptTerms)
            .setLinkTextColor(ContextCompat.getColor(requireActivity(),R.color.color_white))
    }
    //refreshes the layout whenever the phone number changes
    private fun setListenersForButton() {
        requireView().findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int, count: Int, after: Int
                ) {
                }

                // Any edit to the phone number re-evaluates the layout, for example enabling the
                // send button.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    changeLayout()
                }
            })
    }

    //handling the loader in case of the response taking too much time to return
    private fun handlingLoaderIfVerificationTakesTooMuchTime() {
        try {
            // Fires once after 10 s (10000 ms total, 1000 ms ticks unused). If the activity loader
            // is still visible then, it is hidden and a retry message is shown.
            countDownTimer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    try {
                        val isVisible =
                            getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility == View.VISIBLE
                        if (isVisible) {
                            getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                            Snackbar.make(
                                requireView(),
                                getString(R.string.try_again_in_a_while),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: IllegalStateException) {
                        // no-op
                    }
                }
            }
            countDownTimer?.start()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    interface OnFragmentInteractionListener {
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User)
        fun welcomeScreen(user: User)
        fun onVerified(fromPatch: Boolean)
        fun onCodeSent()
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun redirectToSignIn()
    }

    override fun onStop() {
        // Cancelled in onStop, onDetach and onDestroy so a pending finish cannot touch a fragment
        // that is going away; repeated cancel is harmless.
        countDownTimer?.cancel()
        super.onStop()
    }

    override fun onDetach() {
        countDownTimer?.cancel()
        super.onDetach()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "FIREBASEREGISTRATION"
        private const val KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress"
        /**
         * Verification state codes, kept in numeric order of the flow from initialized through
         * sign-in result.
         */
        private const val STATE_INITIALIZED = 1
        private const val STATE_CODE_SENT = 2
        private const val STATE_VERIFY_FAILED = 3
        private const val STATE_VERIFY_SUCCESS = 4
        private const val STATE_SIGNIN_FAILED = 5
        private const val STATE_SIGNIN_SUCCESS = 6
        /**
         * Argument bundle keys read in onCreate; senders must use the same strings.
         */
        private const val CODETYPE = "CODE_TYPE"
        private const val PROMO_CODE = "PROMO_CODE"
        private const val ORIGINAL_JSON = "ORIGINAL_JSON"
        private const val USERS_NAME = "USERS_NAME"
        private const val DOB = "DOB"
    }
}
