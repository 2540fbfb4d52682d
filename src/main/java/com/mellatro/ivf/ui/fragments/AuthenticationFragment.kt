/*
 * Runs the onboarding sign-in and registration screen. It verifies a phone number through Firebase
 * phone authentication, or signs in through Facebook or Google, and every route ends by passing a
 * Firebase ID token to verifyFirebase. Arguments read in onCreate set the mode (login, follow
 * code, clinic code or purchase JSON), and verifyFirebase uses that mode to choose between the
 * login call and one of four registration calls. Each server reply goes to
 * handleServerResponseForAuthentication, which stores the user in preferences and Realm, copies
 * the journey history, reports analytics and hands navigation to the host through
 * OnFragmentInteractionListener. Phone verification state (storedVerificationId, resendToken,
 * isVerification) is shared by the Firebase callbacks, changeLayout and the child
 * VerificationCodeFragment, which reports the typed code back through onStartOfSMSCodeValidation.
 */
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
import android.widget.ImageView
import androidx.lifecycle.LiveData
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.view.CustomButton
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.json.JSONObject
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.style.ClickableSpan
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import java.util.concurrent.TimeUnit
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.GetTokenResult
import android.widget.Toast
import com.mellatro.ivf.ui.utils.PURCHASE_STATUS
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import io.realm.Realm
import retrofit2.Response
import android.content.SharedPreferences
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.UserJourneyHistoryRootModel
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.gson.Gson
import io.realm.RealmList
import java.io.CharArrayWriter
import java.io.PrintWriter
import java.util.Locale
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.mellatro.ivf.ui.model.UserJourneyItems
import com.mellatro.ivf.ui.view.DynamicCurve
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.util.Calendar
import kotlin.jvm.JvmStatic
import org.joda.time.LocalDate

/**
 * A simple [Fragment] subclass.
 * Use the [AuthenticationFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
// Firebase sign-in result handling, the UI state updates, and the verification flow
// that picks the right server request for login, registration, follow or clinic code.
class AuthenticationFragment : Fragment(),
    VerificationCodeFragment.OnFragmentInteractionListener {
    /**
     * Firebase phone-verification callbacks, assigned by handlePhoneAuthCallBack from
     * onCreateView. startPhoneNumberVerification and resendVerificationCode pass this field, so
     * they can run only after the view has been created; before that the lateinit access throws.
     */
    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    /**
     * Assigned only in onCodeSent. onResendCode reads it, so a resend request that arrives before
     * any code was sent fails with an uninitialized lateinit property.
     */
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    /**
     * Empty until onCodeSent stores the id Firebase returns. It is handed to
     * VerificationCodeFragment and combined with the typed or auto-retrieved SMS code to build a
     * PhoneAuthCredential.
     */
    private var storedVerificationId = ""
    /**
     * Set true by startPhoneNumberVerification and false by the completed and failed callbacks.
     * onSaveInstanceState writes it, onStart restarts verification while it is true, and
     * signInWithPhoneAuthCredential shows the wrong-code dialog only while it is true.
     */
    private var verificationInProgress = false
    /**
     * Host activity, set in onAttach, which throws if the host does not implement the interface.
     * Most calls use ?. but the login paths use !!.
     */
    private var listener: OnFragmentInteractionListener? = null
    private var codeType: String? = null
    /**
     * True only when the code type argument is the follow type. verifyFirebase checks it before
     * clinicCode, so the follow registration wins whenever both could apply.
     */
    private var isFollow = false
    /**
     * Starts from the "LOGIN" argument and controls the layout, the consent checks and the choice
     * between the login and registration requests. handleServerResponseForAuthentication
     * overwrites it from the server's user, so the navigation after a reply follows the account
     * data, not the argument.
     */
    private var isLogin = false
    private var user: User? = null
    private lateinit var callbackManager: CallbackManager
    var firebaseUser: FirebaseUser? = null
    private lateinit var auth: FirebaseAuth
    var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it; any other
     * code with RESULT_OK is handed to the Facebook callbackManager.
     */
    private val GOOGLE_SIGN_IN = 1001
    private val EMAIL = "email"
    private var followCode: String? = null
    private var clinicCode: String? = null
    private var originalJSON: String? = null
    private var userName: String? = null
    private var dob: String? = null
    /**
     * True once Firebase reports that a code was sent. changeLayout then places the code-entry
     * child fragment; the back arrow and onBackPressed clear it to return to the phone form.
     */
    private var isVerification = false
    /**
     * Holds the toggle animation that the next checked-change listener starts. toggleAgreeSmsWork
     * and toggleAgreeWork both assign it, and toggleAgreeWork runs second in onViewCreated, so at
     * first it holds the toggleAgree background until checkIfAnimationDone replaces it.
     */
    private lateinit var animationDrawable: AnimationDrawable
    /**
     * Offsets and direction flags for subtleAnimation's drift of the bean image. onPause resets
     * them to the origin, and onResume restarts the loop from there.
     */
    private var translationXValue = 0f
    private var translationYValue = 0f
    private var animateImage = true
    private var switchX = true
    private var switchY = true
    /**
     * Ten-second watchdog for the loader; it is cancelled in onStop, onDetach and onDestroy so
     * that onFinish does not run against a fragment that is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Shared with the host activity through activityViewModels. onCreate must install the
     * repository before any sign-in or verification call reaches it.
     */
    private val onBoardingViewModel by activityViewModels<OnBoardViewModel>()
    var service: IvfApiService? = null
    /**
     * Steps back one level. From code entry it clears isVerification, and otherwise it hides the
     * SMS sign-up layer. changeLayout then redraws the screen for the new state, and the haptic
     * feedback is played on the back icon of the layer being left.
     */
    fun onBackPressed() {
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
        // Runs before the view exists, so the keyboard and the dark purple status bar are settled
        // before the screen is drawn.
        AppUtil.hideKeyboard(requireContext())
        AppUtil.changeStatusBarColor(requireActivity(), false, R.color.color_purple_dark)

        // The stored user supplies name and dob when the arguments do not carry them, as in the
        // login and plain registration factories.
        val prefUser = PreferenceHelper.getUser(requireContext())
        // Installs the repository built on the remote API service in the shared view model; every
        // later facebookLogin, firebaseAuth and verifyFirebase* call depends on it.
        onBoardingViewModel.setupOnboardRepository(
            UserRepository.getInstance(
                IvfRemoteDataService().apiService
            )
        )

        // Captured once here. onStart and handleClickListeners read FirebaseAuth again on their
        // own rather than use this field.
        firebaseUser = FirebaseAuth.getInstance().currentUser
        callbackManager = CallbackManager.Factory.create()
        // When no arguments are set, as with newInstance(), every mode flag keeps its default and
        // verifyFirebase later sends a no-subscription registration.
        arguments?.let { bundle ->
            codeType = bundle.getString(CODETYPE)
            codeType?.let {
                // The code type picks which code field the PROMO_CODE argument fills. For example,
                // newInstance("ABC") stores clinicCode "ABC" with isFollow false; a missing promo
                // code becomes "default", so the later !! reads still find a value.
                if ( it == CODE_TYPE.CLINIC.codeType ) {
                    isFollow = false
                    clinicCode = bundle.getString(PROMO_CODE)?:"default"
                } else if ( codeType == CODE_TYPE.FOLLOW.codeType ) {
                    isFollow = true
                    followCode = bundle.getString(PROMO_CODE)?:"default"
                }
            }
            isLogin = bundle.getBoolean("LOGIN")

            // A missing purchase JSON becomes an empty string, which verifyFirebase reads as no
            // purchase data.
            originalJSON = bundle.getString(ORIGINAL_JSON)?:""
            // The argument wins, then the stored user's value, then an empty string. The same
            // order applies to dob on the next line.
            userName = bundle.getString(USERS_NAME)?: prefUser.name ?: ""
            dob = bundle.getString(DOB)?: prefUser.dob ?: ""
            Log.i("dob $dob")

            // The literal text "null" is treated the same as no purchase JSON, so verifyFirebase
            // does not choose the paid registration and does not parse it with JSONObject.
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
        // Both steps happen before the view is returned. onStart reads auth.currentUser and the
        // phone-verification calls need callbacks, so later lifecycle steps depend on them being
        // set here.
        auth = FirebaseAuth.getInstance()
        handlePhoneAuthCallBack()
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The methods-view analytics event is recorded only when the screen is used for
        // registration.
        if (!isLogin) {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.registration_methods_view))
        }

        // changeLayout runs before the listeners are attached and reads only the mode flags and
        // the phone field, which is still empty. The registration send button therefore starts
        // disabled.
        changeLayout()
        setListenersForButton()
        // The order matters for animationDrawable: toggleAgreeWork runs last, so its drawable is
        // what the field holds at first.
        toggleAgreeSmsWork()
        toggleAgreeWork()
        handleClickListeners()
        // ADJUST_PAN shifts the window instead of resizing it, so the curved background layout is
        // not squeezed when the keyboard opens.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        // The network country ISO preselects the dialing code shown in the CountryCodePicker.
        val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryIso = telephonyManager.networkCountryIso

        view.findViewById<CountryCodePicker>(R.id.countryCodePicker)
            .setCountryForNameCode(countryIso);

        // On the Done key the keyboard closes and focus moves to the SMS consent switch, and
        // returning true consumes the action. Any other action returns false so the default
        // handling applies.
        view.findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
            .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtil.hideKeyboard(requireContext())
                    view.findViewById<SwitchCompat>(R.id.toggleAgreeSms).requestFocus()
                    return@OnEditorActionListener true
                }
                false
            })

        //Terms and Conditions and Privacy Policy links
        val builderLoginPage = StringBuilder(getString(R.string.i_agree_to_the)).apply {
            append(" ")
            append("<a href='")
            // The agreement and privacy URLs come from the stored remote config and are placed
            // into plain anchor tags. makeLinkClickable later reads them back from the parsed
            // spans.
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


        // Legacy HTML mode turns each anchor into a URLSpan. The copy made into a
        // SpannableStringBuilder can then have those spans replaced.
        val loginHtml = HtmlCompat.fromHtml(builderLoginPage.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannableLoginPage = SpannableStringBuilder(loginHtml)
        // Each URLSpan is swapped for a ClickableSpan that opens the in-app browser instead of an
        // external view intent.
        spannableLoginPage.getSpans(0, loginHtml.length, URLSpan::class.java).forEach { span ->
            makeLinkClickable(spannableLoginPage, span)
        }
        // Without LinkMovementMethod a TextView does not send taps to ClickableSpans, so the links
        // would show but not respond.
        view.findViewById<CustomTextview>(R.id.textViewAgree)
            .movementMethod = LinkMovementMethod.getInstance()

        view.findViewById<CustomTextview>(R.id.textViewAcceptTerms)
            .movementMethod = LinkMovementMethod.getInstance()

        // The same spannable is shown on both the login-page agreement text and the SMS-page terms
        // line, so both carry the same click handlers.
        view.findViewById<CustomTextview>(R.id.textViewAgree)
            .setText(spannableLoginPage)

        view.findViewById<CustomTextview>(R.id.textViewAcceptTerms)
            .setText(spannableLoginPage)

        // Link text gets its own color here; without this call the spans would be drawn in the
        // theme's default link color.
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

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every keystroke reruns the whole changeLayout, not just the button update.
                    // In registration mode the send button is enabled as soon as the field holds
                    // any text.
                    changeLayout()
                }
            })
    }
    //handling the loader in case of the response taking too much time to return
    private fun handlingLoaderIfVerificationTakesTooMuchTime() {
        try {
            // The timer runs for 10 000 ms with 1 000 ms ticks, and the ticks do nothing. Only
            // onFinish acts: if the loader is still visible after ten seconds, it hides the loader
            // and shows the try-again snackbar.
            countDownTimer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    try {
                        // getRealActivity returns null once the fragment is detached, so the check
                        // reads false and nothing is shown. requireView can still throw
                        // IllegalStateException, and the catch below absorbs that.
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
    /**
     * Contract the host activity must meet, enforced in onAttach. Of its methods, this code calls
     * agreementPolicy, welcomeScreen, onVerified and redirectToSignIn after the server reply, and
     * the host decides which screen follows.
     */
    interface OnFragmentInteractionListener {
        fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User?)
        fun welcomeScreen(user: User?)
        fun onVerified(fromPatch: Boolean)
        fun onCodeSent()
        fun onSendVerificationButtonPressed(phoneNumber: String)
        fun redirectToSignIn()
    }
    override fun onStop() {
        // Stopping the watchdog in each teardown callback keeps a late onFinish from calling
        // requireView on a fragment that has stopped, detached or been destroyed.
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
        /**
         * The same key is written as a literal in onSaveInstanceState.
         */
        private const val KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress"
        /**
         * UI state codes read by updateUI. Only STATE_CODE_SENT (2) and STATE_VERIFY_SUCCESS (4)
         * have their own branch; every state, these included, also hides the onboarding loader.
         * The literals 1, 5 and 6 passed elsewhere match the values here.
         */
        private const val STATE_INITIALIZED = 1
        private const val STATE_CODE_SENT = 2
        private const val STATE_VERIFY_FAILED = 3
        private const val STATE_VERIFY_SUCCESS = 4
        private const val STATE_SIGNIN_FAILED = 5
        private const val STATE_SIGNIN_SUCCESS = 6
        /**
         * Bundle keys read in onCreate. The factories write the same strings as literals, so
         * renaming a constant alone would stop onCreate from finding the values.
         */
        private const val CODETYPE = "CODE_TYPE"
        private const val PROMO_CODE = "PROMO_CODE"
        private const val ORIGINAL_JSON = "ORIGINAL_JSON"
        private const val USERS_NAME = "USERS_NAME"
        private const val DOB = "DOB"

        @JvmStatic
        fun newInstance(): AuthenticationFragment {
            return AuthenticationFragment()
        }

        @JvmStatic
        fun newLoginInstance(isLogin: Boolean): AuthenticationFragment {
            val authenticationFragment = AuthenticationFragment()
            val bundle = Bundle()
            bundle.putBoolean("LOGIN", isLogin)
            authenticationFragment.arguments = bundle
            return authenticationFragment
        }

        @JvmStatic
        fun newInstance(clinicCode: String): AuthenticationFragment {
            val authenticationFragment = AuthenticationFragment()
            val bundle = Bundle()
            bundle.putString("PROMO_CODE", clinicCode)
            bundle.putString("CODE_TYPE", CODE_TYPE.CLINIC.codeType)
            authenticationFragment.arguments = bundle
            return authenticationFragment
        }

        @JvmStatic
        fun newInstance(usersName: String, dob: String, originalJSON: String?, promoCode: String, codeType: String): AuthenticationFragment {
            return AuthenticationFragment().apply {
                var bundle = Bundle()
                bundle.putString("PROMO_CODE", promoCode)
                bundle.putString("CODE_TYPE", codeType)
                bundle.putString("ORIGINAL_JSON", originalJSON)
                bundle.putString("USERS_NAME", usersName)
                bundle.putString("DOB", dob)
                arguments = bundle
            }

        }
    }
    private fun handleClickListeners() {
        // The signed-in user is read once, when the listeners are attached. The Facebook and
        // Google handlers branch on this captured value, not on the user at the time of the click.
        val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
        val currentUser = firebaseAuth.currentUser

        requireView().findViewById<CustomButton>(R.id.buttonSendVerification).setOnClickListener { view ->
            AppUtil.pushInAnimation(view, requireContext())
            AppUtil.hideKeyboard(requireContext())

            // Login skips the consent switch. Registration needs toggleAgreeSms to be checked, and
            // otherwise shows the consent popup.
            if (isLogin) {
                if (validatePhoneNumber()) {
                    run {
                        // The loader is shown before the request, and the 10-second watchdog hides
                        // it if no Firebase callback has done so by then.
                        this.getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility =
                            View.VISIBLE
                        this.verifyPhoneNumber()
                        handlingLoaderIfVerificationTakesTooMuchTime()
                    }
                }
            } else {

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

        // Connects the phone field to the send button's color. The exact rule lives in AppUtil,
        // and changeLayout also sets the color on each text change.
        AppUtil.changeButtonColorOnTextChange(editTextPhoneNumber,buttonSend,requireContext())

        requireView().findViewById<CustomButton>(R.id.buttonSMS).setOnClickListener {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_continue_with_sms_click))
            // Opens the SMS layer and copies the main consent switch into the SMS one through
            // changePages.
            this.changePages(true)
                               }

        requireView().findViewById<ImageView>(R.id.iconBackArrowSms).setOnClickListener {
            this.changePages(false)
        }

        // Leaves the screen by popping the activity's back stack; this does not go through
        // onBackPressed.
        requireView().findViewById<ImageView>(R.id.iconBackArrow).setOnClickListener { view ->
            requireActivity().supportFragmentManager.popBackStack()
            AppUtil.performHapticFeedback(view = requireView().findViewById<View>(R.id.iconBackArrow),requireContext())
        }
        // Returns from code entry to the phone form. changeLayout then hides the verification
        // layout and shows the authentication layout again.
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
                // Three routes follow. With no Firebase user and no live Facebook token, a
                // Facebook login runs first and its credential goes to Firebase. A live token is
                // exchanged for a Firebase credential directly. An existing Firebase user only has
                // its token fetched. Each route ends in verifyFirebase.
                if (currentUser == null) {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    android.util.Log.i(
                        "UserInformation",
                        "AlreadyHaveAnAccount Facebook: " + (accessToken != null)
                    )
                    // Counts as logged in only when a token exists and has not expired; an expired
                    // token sends the user through the Facebook login dialog again.
                    val isLoggedIn = !(accessToken == null || accessToken.isExpired)
                    Log.i("IsLooged in $isLoggedIn")
                    if (!isLoggedIn) {
                        // The login dialog's result comes back through onActivityResult, whose
                        // non-Google request codes with RESULT_OK go to callbackManager. That in
                        // turn feeds the LiveData that facebookLogin returns.
                        LoginManager.getInstance()
                            .logInWithReadPermissions(this, listOf(EMAIL,"public_profile"))


                        // Each click registers a new observer on a new LiveData tied to the view
                        // lifecycle. A success chains into firebaseAuth, and that result goes to
                        // onFacebookResult.
                        val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.facebookLogin(callbackManager)

                        eventLiveData.observe(viewLifecycleOwner
                        ) { response -> if (response.isLoading) {
                            AppUtil.showLoadingDialog(requireActivity())
                        } else if (response.isSuccess) {
                            AppUtil.closeLoadingDialog(requireActivity())
                            val eventLiveData = onBoardingViewModel!!.firebaseAuth(
                                response.serverResponseAuthCredential as AuthCredential,
                                FirebaseAuth.getInstance()
                            )

                            eventLiveData.observe(viewLifecycleOwner) { onFacebookResult(this, it) }
                        }

                        else {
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
                        // isLoggedIn being true means accessToken is non-null here, so the !!
                        // holds on this branch.
                        val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.firebaseAuth(
                            FacebookAuthProvider.getCredential(accessToken!!.token),
                            FirebaseAuth.getInstance()
                        )
                        eventLiveData.observe(viewLifecycleOwner) { onFacebookResultPlain(this, it) }
                    }
                } else {
                    // An already signed-in Firebase user needs no Facebook step; the view model is
                    // asked only for the user's token info, and the result goes to
                    // onFacebookResultOnSuccess.
                    val eventLiveData: LiveData<ResponseEvent> = onBoardingViewModel!!.getFirebaseUserInfo(currentUser,"token" )
                    eventLiveData.observe(viewLifecycleOwner) { onFacebookResultOnSuccess(this, it) }
                }

            }
        }

        requireView().findViewById<ImageView>(R.id.buttonGoogle).setOnClickListener { view ->
            onGoogleClick(this, currentUser, view)
        }
    }
    /**
     * Handles the Firebase result that follows a fresh Facebook login. frag is this fragment,
     * passed explicitly by the observer.
     */
    private fun onFacebookResult(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        // Analytics are written for every event, loading ones included, before the state is
        // checked.
        frag.setMixPanelData(responseEvent!!, "facebook")

        if (responseEvent.isLoading) {
            // Show loading dialog
            AppUtil.showLoadingDialog(frag.requireActivity())
        } else if (responseEvent.isSuccess) {
            // Close loading dialog
            AppUtil.closeLoadingDialog(frag.requireActivity())
            Log.i("Server response event received")
            // On success serverResponseString carries the Firebase ID token, and verifyFirebase
            // sends it to the server as login or registration.
            frag.verifyFirebase(responseEvent.serverResponseString.toString())

            val facebookSignInSuccess = JSONObject()
            facebookSignInSuccess.put("Success", "Yes")
            (frag.activity as OnboardingActivity).mixpanel.track(frag.resources.getString(R.string.onboarding_facebook_sign_in_success))
        } else {
            // On failure Firebase is signed out, so the next attempt starts without a
            // half-finished session, and a popup tells the user that no account was found for the
            // social login.
            FirebaseAuth.getInstance().signOut()
            AppUtil.closeLoadingDialog(frag.requireActivity())

            val title = frag.getString(R.string.oops)
            val message = frag.getString(R.string.response_non_existing_phone_account_error)
            val secondaryMessage = frag.getString(R.string.response_social_login_error)
            val confirmText = frag.getString(R.string.okay)

            val dialogFrag =
                    CustomPopupFragment.newInstance(title, message, secondaryMessage, confirmText, null)

            dialogFrag.show(frag.parentFragmentManager, "LoginPopup")

            val facebookSignInFailed = JSONObject()
            facebookSignInFailed.put("Success", "No")
            (frag.activity as OnboardingActivity).mixpanel.track(frag.resources.getString(R.string.onboarding_facebook_sign_in_failed))
        }

        val accessToken = AccessToken.getCurrentAccessToken()
        android.util.Log.i("UserInformation", "AlreadyHaveAnAccount Facebook: ${accessToken != null}")
    }
    /**
     * Handles the Firebase result for a Facebook token that was already valid. No analytics are
     * written, and on failure the popup shows the raw error text.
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
    private fun onFacebookResultOnSuccess(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        // Acts only on successful events. It then passes the token string to verifyFirebase and
        // closes the loading dialog.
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
    private fun onGoogleClick(frag: AuthenticationFragment, mFirebaseUser: FirebaseUser?, view: View) {
        // The !! reads require the view to exist, so this handler must only run while the
        // fragment's view is alive, as a click listener does.
        AppUtil.performHapticFeedback(frag.view?.findViewById(R.id.buttonGoogle)!!, frag.requireContext())
        if (!frag.view?.findViewById<SwitchCompat>(R.id.toggleAgree)!!.isChecked && !frag.isLogin) {
            frag.showPopUpToHandleToggle()
        } else {
            (frag.activity as OnboardingActivity).mixpanel.track(frag.getString(R.string.onboarding_continue_with_google_click))
            if (mFirebaseUser == null) {
                // Asks Google for an ID token for the client id in resources and for the email.
                // Firebase needs that ID token to build the credential in onActivityResult.
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(frag.resources.getString(R.string.google_client_id))
                        .requestEmail()
                        .build()
                // If the fragment is detached, context is null, the client stays null and no
                // sign-in starts.
                frag.mGoogleSignInClient = frag.context?.let { GoogleSignIn.getClient(it, gso) }
                val signInIntent = frag.mGoogleSignInClient?.signInIntent
                // The sign-in result comes back in onActivityResult under GOOGLE_SIGN_IN.
                signInIntent?.let { frag.startActivityForResult(it, frag.GOOGLE_SIGN_IN) }
            } else {
                // An already signed-in Firebase user skips the Google picker; only the token info
                // is fetched, and onGoogleResult forwards it.
                val user = frag.onBoardingViewModel!!.getFirebaseUserInfo(FirebaseAuth.getInstance().currentUser!!, "token")
                user.observe(frag.viewLifecycleOwner, Observer {
                    onGoogleResult(frag, it)
                })
            }
        }
    }
    private fun onGoogleResult(frag: AuthenticationFragment, responseEvent: ResponseEvent?) {
        Log.i("responsegoogle $responseEvent")
        // A loading event shows the dialog. Any other event closes it after either passing the
        // token on to verifyFirebase or signing out of Firebase.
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
     * Records the sign-in outcome as an analytics event. The tag "google" selects the Google
     * success or failure event, and any other tag selects the Facebook pair.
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
    private fun toggleAgreeSmsWork() {
        val toggle = view?.findViewById<SwitchCompat>(R.id.toggleAgreeSms)
        // The initial background matches the switch state, so the first animation starts from the
        // picture currently shown.
        toggle!!.setBackgroundResource(if (view?.findViewById<SwitchCompat>(R.id.toggleAgreeSms)!!.isChecked) {
            R.drawable.toggleanimation_on_accept_terms
        } else {
            R.drawable.toggleanimation_off_accept_terms
        })

        // The cast needs both toggle drawables to be animation lists; any other drawable type
        // throws ClassCastException here.
        animationDrawable = toggle.background as AnimationDrawable

        // Checking the switch enables the send button and turns its text white. Unchecking
        // disables it, greys it and shows the consent popup. Either way the current animation
        // plays, and checkIfAnimationDone later swaps in the drawable for the next change.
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
            animationDrawable.start()
            checkIfAnimationDone(view?.findViewById(R.id.toggleAgreeSms)!!)
        }
    }
    private fun toggleAgreeWork() {
        val toggle = view?.findViewById<SwitchCompat>(R.id.toggleAgree)
        // Same setup as the SMS switch, but a change here leaves the send button alone and only
        // shows the popup when the switch is turned off.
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
    /**
     * Tells the user that consent is required. It is shown by both consent switches and by the
     * send, Facebook and Google actions when consent is missing.
     */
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
        // The drawable is captured before the delay, so the check follows the animation that was
        // started even if the field is reassigned meanwhile.
        val drawable = animationDrawable
        Handler().postDelayed({
            // The animation counts as finished when its current frame is the last frame. Until
            // then the check re-posts itself every 300 ms on the main-thread Handler.
            if (drawable.current != drawable.getFrame(drawable.numberOfFrames - 1)) {
                checkIfAnimationDone(toggle)
            } else {
                // Once the animation is done, the background is replaced with the animation for
                // the switch's new state, ready to play on the next change, and the field points
                // to it.
                toggle.setBackgroundResource(
                    if (toggle.isChecked) R.drawable.toggleanimation_on_accept_terms
                    else R.drawable.toggleanimation_off_accept_terms
                )
                animationDrawable = toggle.background as AnimationDrawable
            }
        }, 300)
    }
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        // The start, end and flags of the original span are kept so the ClickableSpan covers
        // exactly the same characters and behaves the same way.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppUtil.performHapticFeedback(widget, requireContext())
                // The last path segment picks the title: "privacy-policy" shows the privacy policy
                // title, and any other link shows the terms title.
                val lastPathSegment = Uri.parse(span.url).lastPathSegment
                Log.i("p0 $widget, strBuilder $strBuilder, span ${span.url}, lastPathSegment $lastPathSegment")
                val intent = Intent(context, CustomBrowserActivity::class.java)
                // The flag is set because the intent is started from requireContext(), which
                // callers may pass as a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("KEY_LINK", span.url)
                if (lastPathSegment.equals("privacy-policy")) {
                    intent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.privacy_policy))
                } else {
                    intent.putExtra("KEY_LINK_TITLE", resources.getString(R.string.terms))
                }
                requireContext().startActivity(intent)
            }
        }
        // The new span is added first and the URLSpan is then removed. A URLSpan is itself a
        // ClickableSpan, so leaving it in place would let LinkMovementMethod also launch the URL
        // outside the app.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("FirebaseToken", "Request Code: $requestCode  Result Code: $resultCode = ${Activity.RESULT_OK}  Data: ${data == null}")

        // A result other than RESULT_OK, from either provider, closes the loading dialog and shows
        // the error snackbar.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GOOGLE_SIGN_IN) {
                // Google's chain: the account task becomes a credential in googleLogin,
                // firebaseAuth signs in with it, and a success passes the Firebase token to
                // verifyFirebase. These observers are tied to the fragment's own lifecycle, not to
                // its view.
                onBoardingViewModel!!.googleLogin(GoogleSignIn.getSignedInAccountFromIntent(data))
                    .observe(this) { googleResponse ->
                        when {
                            googleResponse.isLoading -> {
                                AppUtil.showLoadingDialog(requireActivity())
                            }
                            googleResponse.isSuccess -> {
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
                                            // With an error present, both the Firebase session and
                                            // the Google client are signed out so the next attempt
                                            // starts from the account picker, and an error popup
                                            // is shown. Analytics record the failure even when no
                                            // error object is set.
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
                // Any other request code is handed to the Facebook SDK's callbackManager, which
                // finishes the login started by LoginManager.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            AppUtil.closeLoadingDialog(requireActivity())
            Snackbar.make(requireView(), getString(R.string.response_error), Snackbar.LENGTH_SHORT).show()
        }

    }
    private fun verifyPhoneNumber() {
        // Without a network connection only the offline dialog is shown, and no verification
        // starts.
        if (!AppUtil.isNetworkOn(requireContext())) {
            AppUtil.showNoNetworkDialog(requireContext())
        } else {
            AppUtil.showLoadingDialog(requireActivity())
            if (!validatePhoneNumber()) {
                AppUtil.closeLoadingDialog(requireActivity())
            } else {
                AppUtil.closeLoadingDialog(requireActivity())
                // The number is "+", then the picker's dialing code, then the typed digits. For
                // example, dialing code 44 with typed text 7700900123 gives +447700900123.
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
        // A signed-in user maps to state 6 and no user to state 1. Both only hide the onboarding
        // loader.
        updateUI(currentUser)

        // This restarts verification after recreation when a request was pending, with the number
        // built as in verifyPhoneNumber.
        if (verificationInProgress && validatePhoneNumber()) {
            startPhoneNumberVerification(
                "+${requireView().findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode}${requireView().findViewById<CustomEdittext>(
                    R.id.edittextPhoneNumber
                ).text}"
            )
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same string as KEY_VERIFY_IN_PROGRESS.
        outState.putBoolean("key_verify_in_progress", verificationInProgress)
    }
    private fun startPhoneNumberVerification(phoneNumber: String) {
        // Starts Firebase phone verification with a 60-second timeout, bound to the activity. The
        // result arrives through callbacks: onCodeSent, onVerificationCompleted or
        // onVerificationFailed.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,
            60,
            TimeUnit.SECONDS,
            requireActivity() as Activity,
            callbacks
        )

        // Set after the request is made. onStart and the wrong-code dialog depend on this flag.
        verificationInProgress = true
    }
    private fun verifyPhoneNumber(verificationId: String?, code: String) {
        // The loading dialog stays up until signInWithPhoneAuthCredential closes it in either of
        // its branches.
        AppUtil.showLoadingDialog(requireActivity())
        // Pairs the id from onCodeSent with the typed code. The !! only guards against null; an
        // empty id before onCodeSent still reaches Firebase.
        val credential = PhoneAuthProvider.getCredential(verificationId!!, code)
        signInWithPhoneAuthCredential(credential)
    }
    private fun resendVerificationCode(
        phoneNumber: String,
        token: PhoneAuthProvider.ForceResendingToken?
    ) {
        try {
            // Resends with a 5-minute timeout. The force-resending token makes Firebase send a new
            // SMS rather than reuse the pending request.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber, // Phone number to verify
                5, // Timeout duration
                TimeUnit.MINUTES, // Unit of timeout
                requireActivity() as Activity, // Activity (for callback binding)
                callbacks,
                token
            )  // Force Resending Token from callbacks
        } catch (e: IllegalArgumentException) {
            // An invalid argument, such as a malformed number, is shown to the user as an error
            // dialog under the phone title instead of crashing.
            e.printStackTrace()
            AppUtil.showErrorDialog(childFragmentManager, getString(R.string.phone), "${e.message.toString()}")
        }
    }
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // The completion listener is bound to the activity, so it is dropped when that activity
        // stops.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    AppUtil.closeLoadingDialog(requireActivity());
                    // Sign in success, update UI with the signed-in user's information
                    Log.d("FIREBASEREGISTRATION", "signInWithCredential:success")

                    // After a successful credential sign-in Firebase has a current user, which the
                    // !! relies on.
                    val user = FirebaseAuth.getInstance().currentUser!!

                    // Passing true forces a fresh ID token from Firebase rather than a cached one;
                    // only a successful fetch reaches verifyFirebase.
                    user.getIdToken(true)
                        .addOnCompleteListener(OnCompleteListener<GetTokenResult> { task ->
                            if (task.isSuccessful) {
                                val idToken: String = task.result!!.token!!
                                // Send the ID token to the server for verification.
                                verifyFirebase(idToken);
                            }
                        })

                    // updateUI runs straight away without waiting for the token, so the loader is
                    // hidden while the server call is still to come.
                    updateUI(6, user)
                } else {
                    AppUtil.closeLoadingDialog(requireActivity());
                    // Sign in failed, display a message and update the UI
                    (activity as OnboardingActivity).mixpanel.track(resources.getString(R.string.wrong_sms_code_result))
                    Log.w("FIREBASEREGISTRATION", "signInWithCredential:failure", task.exception)
                    AppUtil.closeLoadingDialog(requireActivity());
                    // The wrong-code dialog appears only for invalid-credential failures, and only
                    // while verificationInProgress is still true. updateUI(5) then only hides the
                    // loader.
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
        // Maps the Firebase user to the signed-in or initial state code.
        if (user != null)
            updateUI(6,user)
        else
            updateUI(1)
    }
    private fun updateUI(uiState:Int, cred: PhoneAuthCredential)
    {
        // Carries an auto-retrieved credential into the main overload with no user.
        updateUI(uiState, null,cred)
    }
    private fun updateUI(
        uiState: Int,
        user: FirebaseUser? = auth.currentUser,
        cred: PhoneAuthCredential? = null
    ) {

        when(uiState){
            // Code sent: switch the screen to SMS code entry
            2 ->{
                // The code-sent screen depends on the view and activity. If either is gone, the
                // IllegalStateException or NullPointerException is caught and the state change is
                // silently skipped.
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
                // Builds a new credential from the stored verification id and the credential's SMS
                // code. When no credential is passed, as in onVerificationCompleted's call, this
                // branch does nothing.
                val smsCode = cred?.smsCode
                if (cred != null && smsCode != null) {
                    val credential = PhoneAuthProvider.getCredential(storedVerificationId, smsCode)
                    signInWithPhoneAuthCredential(credential)
                }
            }
        }


        // Every state ends by hiding the onboarding loader when the fragment is still attached.
        try{
            val act = getRealActivity();
            act?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
        }catch (exception: java.lang.IllegalStateException){
        }
    }
    fun verifyFirebase(idToken : String) {

        Log.i("Firebase  userName "+userName)

        var viewModel:OnBoardViewModel

        // Login sends only the ID token. Registration sends the token with name, dob and the mode
        // chosen from the fields set in onCreate.
        if(isLogin){
            viewModel = onBoardingViewModel!!
            viewModel.verifyFirebaseLogin(
                idToken
            ).observe(viewLifecycleOwner, Observer { responseEvent ->
                handleServerResponseForAuthentication(responseEvent)
            })
        } else {

            (requireActivity() as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
            (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.dob), dob)

            // The mode is chosen in this order: follow code, then clinic code, then purchase JSON,
            // then no subscription. For example, isFollow false, clinicCode null and non-empty
            // originalJSON select the paid registration.
            if (isFollow || !clinicCode.isNullOrEmpty() || !originalJSON.isNullOrEmpty()) {
                if (isFollow) {
                    (activity as OnboardingActivity).mixpanel.people.set(resources.getString(R.string.age), calculateAgeFromDob())
                    (activity as OnboardingActivity).mixpanel.people.set(
                        resources.getString(R.string.dob),
                        dob
                    )
                    viewModel = onBoardingViewModel!!
                    // Follow registration: the follow code goes in the fifth argument, and the
                    // subscription type is left empty.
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
                    viewModel = onBoardingViewModel!!
                    // Clinic registration: the clinic code goes in the fourth argument, and the
                    // subscription type is the clinic-code one.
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

                    viewModel = onBoardingViewModel!!
                    // Paid registration: originalJSON is parsed into a JSONObject here, so text
                    // that is not a JSON object throws before any request is made.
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
                viewModel = onBoardingViewModel!!
                // No-subscription registration, used when there is no follow code, no clinic code
                // and no purchase JSON.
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
    // Handles the authentication result: loading and error dialogs, storing user details and
    // preferences, analytics, and the follow-up navigation.
    private fun handleServerResponseForAuthentication(serverResponse: ResponseEvent) {
        // Every verifyFirebase request reports here: the loading state, then one success or
        // failure event.
        if (serverResponse.isLoading) {
            //Show loading indicator
            AppUtil.showLoadingDialog(requireActivity())
        } else {
            if (serverResponse.isSuccess) {
                AppUtil.closeLoadingDialog(requireActivity())
                val user: User? = serverResponse.serverResponseData
                android.util.Log.i("UserInformation", "Name: ${user?.name}")
                android.util.Log.i("UserInformation", "Id: ${user?.id}")
                android.util.Log.i("UserInformation", "Clinic Code: ${user?.clinicCode}")
                android.util.Log.i("UserInformation", "Email: ${user?.email}")
                android.util.Log.i("UserInformation", "SubscriptionType: ${user?.subscriptionType}")
                android.util.Log.i("UserInformation", "dob: ${user?.dob}")
                // The tutorial and welcome-screen flags come from the server, so a returning user
                // does not see tutorials already completed on another device.
                PreferenceHelper.isTutorialShown(requireContext(), user?.tutorialMain)
                PreferenceHelper.isTutorialNewFeatureCommunityShown(requireContext(), user?.tutorialCommunity)
                PreferenceHelper.isCommunityWelcomeScreenViewed(requireContext(), user?.communityWelcomeScreenViewed)
                PreferenceHelper.isPersonalBoardWelcomeScreenViewed(requireContext(), user?.personalBoardWelcomeScreenViewed)
                // Recomputed from the server data: an account counts as existing only when it has
                // a journey history, a name and a dob. For example, a reply with a null
                // userJourneyHistory counts as registration even when the fragment was opened for
                // login.
                isLogin = (user?.userJourneyHistory != null && !user.name.isNullOrEmpty() && !user.dob.isNullOrEmpty())
                if (!isLogin && user?.registrationMethod != null) {
                    trackMixpanelRegisterSuccessOrFailure(user.registrationMethod!!, getString(R.string.onboarding_registration_method_event_property))
                }
                if (user?.clinic != null) {
                    PreferenceHelper.setClinicId(requireContext(), user.clinic!!.id)
                }
                var subscriptionUserSignupDate: String? = null
                // True only when the purchases list exists and is not empty; a null or empty list
                // marks the free trial as available.
                if ((user?.purchases?.isEmpty()) == false){
                    PreferenceHelper.isFreeTrialAvailable(requireContext(), false)
                    for (purchase in user?.purchases!!) {
                        // Cancelled and expired purchases are skipped. Each remaining purchase
                        // sets the purchase type for its product id, so when several match, the
                        // last one in the list is the one stored.
                        if(purchase.status != PURCHASE_STATUS.CANCELLED.status && purchase.status != PURCHASE_STATUS.EXPIRED.status) {
                            when (purchase.product) {
                                UserServices.PURCHASE_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.ONE_TIME.purchaseType)

                                UserServices.MONTHLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.MONTHLY.purchaseType)

                                UserServices.QUARTERLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.QUARTERLY.purchaseType)

                                UserServices.YEARLY_SUBSCRIPTION_ID -> PreferenceHelper.setPurchaseType(requireContext(), PURCHASE_TYPE.YEARLY.purchaseType)

                            }
                        }
                    }
                    // Existing accounts are identified by user id in the purchase service, and new
                    // ones get an alias created, matching the identify/alias split used for
                    // analytics below.
                    if(isLogin){
                        UserServices.revenueCatIdentify((user.id).toString(), requireContext())
                    } else{
                        UserServices.revenueCatCreateAlias((user.id).toString(), requireContext())
                    }
                }else {
                    PreferenceHelper.isFreeTrialAvailable(requireContext(), true)
                }
                if (user?.clinic != null) {
                    PreferenceHelper.setClinicInfo(requireContext(), user.clinicCode, user.clinicName)
                }
                // The !! requires a successful reply to carry a user. Any subscription type other
                // than NOSUB takes this branch, and the user type then decides the journey source
                // and where navigation goes.
                if (user!!.subscriptionType != SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType) {
                    val userViewModel = onBoardingViewModel!!
                    // createOrUpdateUser writes through the default Realm instance opened here,
                    // which is not closed in this method.
                    val realm = Realm.getDefaultInstance()
                    userViewModel.createOrUpdateUser(user, realm)
                    PreferenceHelper.setUser(requireActivity(), user)
                    if (user.userType!! == USER_TYPE.PATIENT.userType) {
                        if (user.userJourneyHistory != null) {
                            // Patients copy their own history as patient nodes. Without a history,
                            // the protocol flag is cleared and the journey is empty.
                            setUpCurrentUserJourney(user.userJourneyHistory!!, true)
                        } else {
                            setUpFirstVisitInCurrentUserJourney()
                        }
                        com.mellatro.ivf.ui.utils.Log.i("PurchaseTesting", "Subscription Type in Authentication: ${PreferenceHelper.subscriptionType(requireContext())}")
                        // Paid users without a clinic code store the PAID type, and the signup
                        // date becomes the created value of the last active purchase in list
                        // order.
                        if (user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType && user.clinicCode.isNullOrEmpty()) {
                            PreferenceHelper.setSubscriptionType(requireContext(), SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                            for (purchase in user.purchases!!) {
                                if(purchase.status != PURCHASE_STATUS.CANCELLED.status && purchase.status != PURCHASE_STATUS.EXPIRED.status) {
                                    subscriptionUserSignupDate = purchase.created
                                }
                            }
                        } else if(user.clinicCode != null) {
                            // A clinic code, if present, is stored with the user's name as
                            // activation data.
                            PreferenceHelper.activationPref(requireActivity(), user.name!!, user.clinicCode!!)
                        }
                        if(isLogin){
                            listener!!.onVerified(false)
                        }else {
                            welcomeFragment(user)
                        }
                    } else if (user.userType!! == USER_TYPE.FOLLOWER.userType) {
                        // A follower whose parent has no follow code cannot be used. The popup's
                        // confirm button logs the user out and pops the back stack.
                        if (user.parent?.followCode.isNullOrEmpty()) {
                            CustomPopupFragment.newInstance("Error!",
                                getString(R.string.response_follow_code_error_body_1), getString(R.string.response_follow_code_error_body_2),
                                getString(R.string.okay), null, object : CustomPopupFragment.CustomPopupAdapter() {
                                    override fun onPositiveButtonClicked() {
                                        PreferenceHelper.logoutUser(requireContext())
                                        requireActivity().supportFragmentManager.popBackStack()                                    }

                                    }).show(requireActivity().supportFragmentManager, "LoginPopup")
                        } else {
                            PreferenceHelper.setUser(requireActivity(), user)
                            // Activation requires the follower and the parent to be both enabled
                            // and active; a null value in any of the four counts as false.
                            PreferenceHelper.setActivationPref(requireContext(), (user.enabled == true && user.active == true && user.parent?.active == true && user.parent?.enabled == true))
                            if (user.parent!!.userJourneyHistory != null) {
                                // Followers copy the parent's history with isPatient false, so the
                                // nodes are written as NewUserJourneyFollower records.
                                setUpCurrentUserJourney(user.parent!!.userJourneyHistory!!, false)
                            } else {
                                setUpFirstVisitInCurrentUserJourney()
                            }
                            if(isLogin){
                                listener!!.onVerified(false)
                            }else {
                                listener?.agreementPolicy(isLogin, isFollow, user)
                            }

                        }
                    }
                } else if (user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType || user.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                    // No-subscription users get the same storage and journey setup as patients,
                    // without the user-type split, and their subscription type is saved
                    // afterwards.
                    val userViewModel = onBoardingViewModel!!
                    val realm = Realm.getDefaultInstance()
                    userViewModel.createOrUpdateUser(user, realm)
                    PreferenceHelper.setUser(requireActivity(), user)
                    if (user.userJourneyHistory != null) {
                        setUpCurrentUserJourney(user.userJourneyHistory!!, true)
                    } else {
                        setUpFirstVisitInCurrentUserJourney()
                    }
                    if(isLogin){
                        listener!!.onVerified(false)
                    }else {
                        welcomeFragment(user)
                    }
                    PreferenceHelper.setSubscriptionType(requireContext(), user.subscriptionType)
                } else {
                    Toast.makeText(context, getString(R.string.response_purchase_refunded), Toast.LENGTH_LONG).show()
                }
                (activity as OnboardingActivity?)!!.mixpanel.also { mixpanel ->
                    if(isLogin){
                        // Existing accounts identify by user id. New ones alias the anonymous
                        // analytics id to the user id, then bind the people profile to the
                        // resulting distinct id.
                        mixpanel.identify(user.id.toString())
                    } else {
                        mixpanel.alias(user.id.toString(), null)
                        mixpanel.people.identify(mixpanel.distinctId)
                    }
                    mixpanel.people.set(resources.getString(R.string.user_Id), user.id)
                    if(!subscriptionUserSignupDate.isNullOrEmpty())
                        mixpanel.people.set(getString(R.string.paywall_product_sub_start_date), subscriptionUserSignupDate)
                }
                if (!isLogin) {
                    // New registrations get the red dots on the medication, profile and more
                    // navigation entries.
                    PreferenceHelper.showRedDotInMedNav(requireContext(), true)
                    PreferenceHelper.showRedDotInProfileNav(requireContext(), true)
                    PreferenceHelper.showRedDotInMoreNav(requireContext(), true)
                }
            } else {
                com.mellatro.ivf.ui.utils.Log.i("RegisterError", serverResponse.error.toString())
                if (!isLogin) {
                    (activity as OnboardingActivity?)!!.mixpanel.track(resources.getString(R.string.onboarding_registration_failed_result))
                }
                AppUtil.closeLoadingDialog(requireActivity())
                if (serverResponse.error != null) {
                    try {
                        // The error must be a Retrofit Response for the code checks. Any other
                        // error type throws ClassCastException here and is shown as the
                        // server-timeout snackbar instead.
                        val response: Response<*> = (serverResponse.error as Response<*>)

                        // Retrieve the error from `serverResponse` directly.
                        AppUtil.showErrorMessageWithRespectToErrorCode(serverResponse.error, requireContext(), object : AppUtil.ErrorDialogCallback {
                            override fun onPositiveButton() {
                                listener?.redirectToSignIn()
                            }

                            override fun onNegativeButton() {}
                        })
                        // A 400 reply also signs out of Firebase, so the next attempt does not
                        // reuse the session the server rejected.
                        if (response.code() == 400) {
                            FirebaseAuth.getInstance().signOut()
                        }
                    } catch (cce: ClassCastException) {
                        cce.printStackTrace()
                        Snackbar.make(requireView(), getString(R.string.response_server_timeout), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
    private fun trackMixpanelRegisterSuccessOrFailure(regMethodValue:String, regMethodEventProperty:String) {
        // Maps the server's registration method to an analytics value: "GOOGLE" becomes Google,
        // "SMS" becomes SMS, and any other value is reported as Facebook.
        if (regMethodValue == "GOOGLE") {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "Google"))
        } else if (regMethodValue == "SMS") {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "SMS"))
        } else {
            (activity as OnboardingActivity).mixpanel.track(getString(R.string.onboarding_registration_complete_result), JSONObject().put(regMethodEventProperty, "Facebook"))
        }
    }
    private fun welcomeFragment(user: User) {
        (requireActivity() as OnboardingActivity).mixpanel.people.set(getString(R.string.track_registration_complete),getString(R.string.track_registration_complete_yes))
        //saving in shared preference that user register but haven't completed onboarding
        PreferenceHelper.isOnboardingInterrupted(requireContext(),true)

        listener?.welcomeScreen(user)

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An activity that does not implement the listener fails right away on attach, rather than
        // later when a sign-in completes.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }
   private fun setUpCurrentUserJourney(userJourneyHistoryRootModel: UserJourneyHistoryRootModel, isPatient: Boolean) {
        try {
            val sharedPref: SharedPreferences = PreferenceHelper.defaultPrefs(requireContext())
            val journeyModel: RealmList<UserJourneyModel>? = userJourneyHistoryRootModel.journeys
            val currentJourneyId: String? = userJourneyHistoryRootModel.currentJourney

            // The protocol lock flag is stored before the journeys are read.
            PreferenceHelper.setIsProtocolLockedInRestartTreatment(requireContext(),userJourneyHistoryRootModel.protocolSelectionLock)

            // The cycle-reset journey id falls back to the current journey id. If both are
            // missing, the !! throws and the outer catch ends the whole setup.
            if (userJourneyHistoryRootModel.journeyIdForProductionCycleReset.isNullOrEmpty()){
                PreferenceHelper.setCycleResetJourneyIdForProduction(requireContext(),userJourneyHistoryRootModel.currentJourney!!)
            }else{
                PreferenceHelper.setCycleResetJourneyIdForProduction(requireContext(),userJourneyHistoryRootModel.journeyIdForProductionCycleReset)
            }

            if (!journeyModel.isNullOrEmpty()) {
                // Set once before the journeys are read, so after any non-empty history the
                // protocol flag is true unless the current journey is "discontinue".
                PreferenceHelper.set(sharedPref, PreferenceHelper.KEY_PROTOCOL_SELECTED, true)

                for (items in journeyModel) {

                    // Each journey opens its own default Realm instance, uses it for the journey
                    // row and every node, and closes it before its preferences are written.
                    val realm = Realm.getDefaultInstance()

                    //Add Journey in Database.
                    addUserJourneyInDatabase(realm, items)

                    // Nodes are written only when the journey has both items and an id, because
                    // each node's key is the journey id followed by the node id.
                    if (!items.items.isNullOrEmpty() && !items.id.isNullOrEmpty()) {
                        for (item in items.items!!) {
                            addNodeInDatabase(realm, items.id!!, item, isPatient)
                        }
                    }

                    realm.close()

                    // Only the journey whose id equals currentJourney fills the preferences; the
                    // others are only written to Realm.
                    if (items.id.equals(currentJourneyId)) {

                        val itemsList = items.items

                        val journeyStartDate = items.startDate
                        val journeyId = items.id
                        // The protocol type is lower-cased with the default locale before it is
                        // stored and compared. A null protocol type throws and ends the setup
                        // through the outer catch.
                        val protocolType = items.protocolType!!.lowercase(Locale.getDefault())
                        val currentStageId = items.lastNode

                        //saving user journey into preferences
                        if (!itemsList.isNullOrEmpty()) {
                            // The same item list is stored as Gson JSON under both the patient key
                            // and the follower key.
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_USER_JOURNEY,
                                Gson().toJson(itemsList)
                            )
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_USER_JOURNEY_FOLLOWER,
                                Gson().toJson(itemsList)
                            )
                        }


                        // Only the discontinued state sets this flag; other states leave the
                        // stored value unchanged.
                        if (items.state.equals(USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState)){
                            PreferenceHelper.setIsUserInDiscontinueState(requireContext(),true)
                        }

                        //storing important pregnancy data
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_START_DATE,
                            journeyStartDate.toString()
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID,
                            journeyId
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_IVF_USER_JOURNEY_ID_FOLLOWER,
                            journeyId
                        )
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_PROTOCOL_TYPE,
                            protocolType
                        )
                        //saving current stage id
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_CURRENT_STAGE_ID,
                            currentStageId
                        )

                        //saving data in shared user_pref according to user return and patient
                        if (protocolType.equals("pregnant")) {
                            // "pregnant" sets the pregnant flag, and "discontinue" clears the
                            // protocol flag set before the loop; other types leave both as they
                            // are.
                            PreferenceHelper.set(sharedPref, PreferenceHelper.KEY_PREGNANT, true)
                        } else if (protocolType.equals("discontinue")) {
                            PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_PROTOCOL_SELECTED,
                                false
                            )
                        }
                        PreferenceHelper.set(
                            sharedPref,
                            PreferenceHelper.KEY_CURRENT_PROTOCOL_TYPE_FOLLOWER,
                            protocolType
                        )

                        // Stage names map to digits, for example "STAGE_3" stores "3". Any other
                        // stage leaves the stored stage unchanged.
                        when (items.stage) {
                            "STAGE_1" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "1"
                            )

                            "STAGE_2" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "2"
                            )

                            "STAGE_3" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "3"
                            )

                            "STAGE_4" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "4"
                            )

                            "STAGE_5" -> PreferenceHelper.set(
                                sharedPref,
                                PreferenceHelper.KEY_STAGE,
                                "5"
                            )
                        }

                    }
                }

            }
        } catch (t: Throwable) {
            // Any failure, including one midway through the loop, ends the setup with only a log
            // line, so journeys after the failing one are not copied.
            Log.i("Error handle journey")
        }

    }
    private fun setUpFirstVisitInCurrentUserJourney(){

        // Used when there is no journey history: the protocol flag is cleared and the stored
        // journey list is emptied, so later screens start as a first visit.
        val sharePref = PreferenceHelper.defaultPrefs(requireContext())
        PreferenceHelper.set(sharePref,PreferenceHelper.KEY_PROTOCOL_SELECTED,false)//Setting protocol flag false in shared preference
        PreferenceHelper.set(sharePref,PreferenceHelper.KEY_USER_JOURNEY,"")//Setting user journey empty
    }
    private fun handlePhoneAuthCallBack(){
        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Firebase calls this when it verifies the number without a typed code, through
            // instant verification or auto-retrieval of the SMS. The credential is used to sign in
            // directly.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {

                verificationInProgress = false
                Log.i("VERIFICATION ON PROGRESS")
                getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                updateUI(STATE_VERIFY_SUCCESS)
                signInWithPhoneAuthCredential(credential)
            }

            override fun onVerificationFailed(e: FirebaseException) {

                Log.w("FIREBASEREGISTRATION", "onVerificationFailed", e)
                verificationInProgress = false

                try {
                    // An invalid-credential failure marks the phone field and shows a dialog, but
                    // only on the phone form; once code entry is showing it is only logged.
                    if (e is FirebaseAuthInvalidCredentialsException) {
                        if (!isVerification) {
                            (view?.findViewById(R.id.edittextPhoneNumber) as (CustomEdittext)).error = resources.getString(R.string.response_invalid_phone_number)
                            AppUtil.showErrorDialog(childFragmentManager, getString(R.string.phone), getString(R.string.response_invalid_phone_number))
                        }
                    } else if (e is FirebaseTooManyRequestsException) {
                        // Firebase has blocked the request. Unusual behavior has been detected from your device
                        Snackbar.make(requireView(), resources.getString(R.string.response_error_message), Snackbar.LENGTH_SHORT).show()
                    }

                    // Writes the stack trace into a CharArrayWriter so it can go into one log
                    // message.
                    val sw = CharArrayWriter()
                    val pw = PrintWriter(sw)
                    e.printStackTrace(pw)
                    pw.close()

                    Log.i("VERIFICATIONFAILURE", sw.toString())

                    getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                    // updateUI only hides the loader for the failed state. Any
                    // IllegalStateException or NullPointerException from a fragment without a view
                    // is printed and dropped.
                    updateUI(STATE_VERIFY_FAILED)
                } catch (e1: IllegalStateException) {
                    e1.printStackTrace()
                } catch (e1: NullPointerException) {
                    e1.printStackTrace()
                }

            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {

                // changeLayout runs first and places the code-entry fragment; the verification id
                // and the resend token are stored afterwards for code submission and onResendCode.
                isVerification = true
                changeLayout()

                Log.d("FIREBASEREGISTRATION", "onCodeSent:" + verificationId)
                storedVerificationId = verificationId
                resendToken = token

                getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.visibility = View.GONE
                updateUI(STATE_CODE_SENT)
            }
        }

    }


    private var mListener: OnFragmentInteractionListener? = null
    private fun changeLayout() {
        // The login layout swaps the headings to the login title at 29 sp (unit 2 is the
        // scaled-pixel unit) and hides both agreement areas.
        if (isLogin) {
            try {

                getView()!!.findViewById<CustomTextview>(R.id.textViewHeading)
                    .setText(resources.getString(R.string.onboard_1_1_Title))
                getView()!!.findViewById<CustomTextview>(R.id.textViewHeadingSms)
                    .setText(resources.getString(R.string.onboard_1_1_Title))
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
            // Registration enables the send button and turns its text white when the phone field
            // holds any text, and otherwise disables and greys it. Haptic feedback runs on every
            // call.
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

        // While isVerification is true, each call commits a new VerificationCodeFragment with the
        // current verification id into the container, on the child back stack, with slide
        // animations.
        if (isVerification) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            val fragment = VerificationCodeFragment.newInstance(storedVerificationId)
            fragment.setListener(this)
            fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            fragmentTransaction.replace(R.id.scrollViewAuthenticationContainer, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()

        } else {
            // The phone form is shown again by hiding the verification layout and showing the
            // authentication layout.
            getView()!!.findViewById<View>(R.id.layoutVerificationCode).setVisibility(View.GONE)
            getView()!!.findViewById<ConstraintLayout>(R.id.layoutAuthentication).setVisibility(View.VISIBLE)
        }
    }
    private fun changePages(changePage: Boolean) {
        if (changePage) {
            // Opening the SMS layer copies the main consent state into the SMS switch. A change of
            // value fires that switch's listener, which updates the send button and shows the
            // popup when consent is off.
            getView()!!.findViewById<SwitchCompat>(R.id.toggleAgreeSms)
                .setChecked(getView()!!.findViewById<SwitchCompat>(R.id.toggleAgree).isChecked())
            getView()!!.findViewById<View>(R.id.layoutSignUpTest).setVisibility(View.VISIBLE)
        } else {
            getView()!!.findViewById<View>(R.id.layoutSignUpTest).setVisibility(View.GONE)
        }
    }
    override fun onResendCode() {
        // Rebuilds the number in the same "+" dialing-code format as verifyPhoneNumber and resends
        // it with the token saved in onCodeSent.
        var phoneNumberString: String =
            "+${getView()!!.findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode}" +
            getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText().toString()
        resendVerificationCode(phoneNumberString, resendToken)
    }
    private fun validatePhoneNumber(): Boolean {
        // An empty field shows the invalid-number error, shakes the input row and returns false.
        if (TextUtils.isEmpty(getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber).getText())) {
            getView()!!.findViewById<CustomEdittext>(R.id.edittextPhoneNumber)
                .setError(resources.getString(R.string.response_invalid_phone_number))
            AppUtil.buttonShakeIfError(requireContext(), getView()!!.findViewById(R.id.linearLayoutInputPhoneNumber))
            return false
        }
        // The full number is built in the same "+" dialing-code format used for verification and
        // logged.
        val code = getView()!!.findViewById<CountryCodePicker>(R.id.countryCodePicker)!!.selectedCountryCode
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
        // Clearing animateImage makes the running animation loop stop at its next step, and the
        // offsets and directions go back to the start.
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
        // Restarts the drift loop from the offsets that onPause reset.
        subtleAnimation()
    }
    // Drifts the bean image back and forth one step every 50 ms while the fragment is resumed
    private fun subtleAnimation() {
        // Each step launches a new main-thread coroutine that moves the image, waits 50 ms and
        // calls the method again. GlobalScope is not tied to the lifecycle, so only the
        // animateImage flag ends the chain.
        GlobalScope.launch (Dispatchers.Main){
            if (animateImage) {
                getView()!!.findViewById<ImageView>(R.id.imageViewVerificationFragmentBean)
                    .setTranslationX(translationXValue)
                getView()!!.findViewById<ImageView>(R.id.imageViewVerificationFragmentBean)
                    .setTranslationY(translationYValue)
                // X moves one unit left per step until it reaches -200, then back right to 0,
                // which takes 200 steps, about ten seconds, each way.
                if (switchX) {
                    translationXValue--
                } else {
                    translationXValue++
                }

                // Y moves down half a unit per step until 80, then back up to 0, which takes 160
                // steps each way.
                if (switchY) {
                    translationYValue += 0.5f
                } else {
                    translationYValue -= 0.5f
                }

                // Exact float comparisons work here because steps of 1 and 0.5 from 0 are
                // represented exactly, so -200, 80 and 0 are reached exactly.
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
        // Called by VerificationCodeFragment with the typed code. The loader is hidden and the
        // code is paired with the stored verification id for sign-in.
        getRealActivity()?.findViewById<View>(R.id.onboardingLoader)?.setVisibility(View.GONE)
        verifyPhoneNumber(storedVerificationId, code)
    }
    private fun addNodeInDatabase(realm: Realm, journeyId: String, userJourneyItem: UserJourneyItems, isPatient: Boolean) {
        // executeTransaction passes the Realm it runs on as r. The body receives both that and the
        // same outer instance.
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
    // Transaction body: writes one journey node, as NewUserJourney when the flag is set,
    // otherwise as NewUserJourneyFollower
    private fun addNodeInDatabaseTransaction(successfullyResetJourney: Boolean, journeyId: String, userJourney: UserJourneyItems, dbRealm: Realm, realmInstance: Realm) {
        // A node's primary key is the journey id followed by the node id, for example "J1" and
        // "N5" give "J1N5". The existing row is reused, and a missing row is created with that key
        // and given its timestamp.
        if (successfullyResetJourney) {
            var userJourneyNode = realmInstance.where(NewUserJourney::class.java).equalTo("id", journeyId + userJourney.nodeId).findFirst()
            Log.i("Check user journey from unique entry ${userJourneyNode}")
            if (userJourneyNode == null) {
                Log.i("Check user journey from unique entry ${userJourneyNode}")
                try {
                    userJourneyNode = dbRealm.createObject(NewUserJourney::class.java, journeyId + userJourney.nodeId)
                    try {
                        userJourneyNode!!.timeStamp = userJourney.timeStamp
                    } catch (ignore: RealmPrimaryKeyConstraintException) {
                    }
                } catch (ignore: RealmPrimaryKeyConstraintException) {
                }
            }
            try {
                // Node fields are refreshed on every call, for both new and existing rows, and
                // then written with copyToRealmOrUpdate.
                userJourneyNode!!.nodeId = userJourney.nodeId
                userJourneyNode!!.answerId = userJourney.answerId
                userJourneyNode!!.resetCounter = userJourney.resetCounter
                userJourneyNode!!.currentJourney = journeyId
                realmInstance.copyToRealmOrUpdate(userJourneyNode!!)
            } catch (ignore: KotlinNullPointerException) {
            }
        } else {
            // Follower nodes use the same key scheme in the NewUserJourneyFollower table.
            var userJourneyNodeFollower = realmInstance.where(NewUserJourneyFollower::class.java).equalTo("id", journeyId + userJourney.nodeId).findFirst()

            Log.i("Check user journey from unique entry ${userJourneyNodeFollower}")
            if (userJourneyNodeFollower == null) {
                Log.i("Check user journey from unique entry ${userJourneyNodeFollower}")
                try {
                    userJourneyNodeFollower = realmInstance.createObject(NewUserJourneyFollower::class.java, journeyId + userJourney.nodeId)
                    try {
                        userJourneyNodeFollower!!.timeStamp = userJourney.timeStamp
                    } catch (ignore: RealmPrimaryKeyConstraintException) {
                    }
                } catch (ignore: RealmPrimaryKeyConstraintException) {
                }
            }
            try {
                userJourneyNodeFollower!!.nodeId = userJourney.nodeId
                userJourneyNodeFollower.answerId = userJourney.answerId
                userJourneyNodeFollower.resetCounter = userJourney.resetCounter
                userJourneyNodeFollower.currentJourney = journeyId
                // Every written follower node is reset to not locally traversed, so progress the
                // follower made locally is cleared whenever the parent's history is copied in
                // again.
                userJourneyNodeFollower.isLocallyTraversedByFollower = false
                realmInstance.copyToRealmOrUpdate(userJourneyNodeFollower)
            } catch (ignore: KotlinNullPointerException) {
            }
        }
    }
    private fun getAge(year: Int, month: Int, day: Int): String {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        // Calendar months are zero-based. The age is the year difference, minus one when today's
        // day of the year comes before the birth day of the year; for example, a difference of 24
        // with today at day 150 and birth at day 300 gives 23.
        dob.set(year, month, day)
        val age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            return (age - 1).toString()
        }
        return age.toString()
    }
    private fun addUserJourneyInDatabase(realmInstance: Realm, userJourney: UserJourneyModel) {
        // The transaction is opened by hand and committed at the end. It wraps the lookup, the
        // creation of a missing row and the field copy.
        realmInstance.beginTransaction()
        var userJourneyFoundInDb = realmInstance.where(UserJourneyModel::class.java).equalTo("id", userJourney.id.toString()).findFirst()
        Log.i("Check user journey from unique entry ${userJourneyFoundInDb}")
        if (userJourneyFoundInDb == null) {
            Log.i("Check user journey from unique entry ${userJourneyFoundInDb}")
            try {
                // A missing journey gets a new row keyed by its id as a string; a key collision on
                // creation is ignored.
                userJourneyFoundInDb = realmInstance.createObject(UserJourneyModel::class.java, userJourney.id.toString())
            } catch (ignore: RealmPrimaryKeyConstraintException) {
            }
        }

        try {
            userJourneyFoundInDb!!.jsonDesignVersion = userJourney.jsonDesignVersion
            userJourneyFoundInDb.rev = userJourney.rev
            userJourneyFoundInDb.lastNode = userJourney.lastNode
            userJourneyFoundInDb.action = userJourney.action
            userJourneyFoundInDb.protocolType = userJourney.protocolType
            userJourneyFoundInDb.startDate = userJourney.startDate
            // createdDate is chosen by the stored row's own value. If that is null or "nil", it
            // takes the start date just copied; otherwise it takes the incoming journey's
            // createdDate.
            if (userJourneyFoundInDb.createdDate == null || userJourneyFoundInDb.createdDate.equals("nil")) {
                userJourneyFoundInDb.createdDate = userJourneyFoundInDb.startDate
            } else {
                userJourneyFoundInDb.createdDate = userJourney.createdDate
            }
            userJourneyFoundInDb.howItWorksDate = userJourney.howItWorksDate
            userJourneyFoundInDb.state = userJourney.state
        } catch (e: KotlinNullPointerException) {

        }
        // copyToRealmOrUpdate writes the row and commitTransaction closes the transaction opened
        // at the start.
        realmInstance.copyToRealmOrUpdate(userJourneyFoundInDb)
        realmInstance.commitTransaction()
    }
    // Age in years from the year part (third "/"-separated field) of the dob string
    private fun calculateAgeFromDob(): Int {
        // dob needs at least three "/"-separated parts, with a numeric third part. Otherwise the
        // index or toInt throws, and month and day are never read.
        val dobSplit = dob!!.split("/")
        val currentDate = LocalDate()
        Log.i("now ${currentDate.year}")
        val age = currentDate.year - dobSplit[2].toInt()
        Log.i("age $age")
        return age
    }
    private fun getRealActivity(): FragmentActivity? {
        // Returns null instead of throwing once the fragment is no longer added, so late Firebase
        // callbacks and the watchdog can reach the loader with ?. calls.
        return if (isAdded) {
            activity
        } else null
    }
}
