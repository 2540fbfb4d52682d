/*
 * Runs the onboarding flow inside one fragment container. onCreate reads intent extras and the
 * stored login state, then opens a paywall, the generic onboarding activity, the main activity or
 * the start fragment. After that, each fragment calls back through the listener interfaces
 * implemented here, and the activity pushes the next screen with startFragment. Backend calls go
 * through OnBoardViewModel, whose LiveData events are observed here: a loading event shows the
 * shared loading dialog, and a finished event closes it and branches on success. Profile patches,
 * follow-code connection and agreement acceptance usually end in onVerified, which restarts at
 * SplashScreenActivity, and attachBaseContext applies the app locale before any of this runs.
 */
package com.mellatro.ivf.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.IVFApplication
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.fragments.AuthenticationFragment
import com.mellatro.ivf.ui.fragments.ClinicCodeConnectionFragment
import com.mellatro.ivf.ui.fragments.CodeVerificationFragment
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.fragments.DOBFragment
import com.mellatro.ivf.ui.fragments.FollowJourneyConnectionFragment
import com.mellatro.ivf.ui.fragments.NameFragment
import com.mellatro.ivf.ui.fragments.PaywallFragment
import com.mellatro.ivf.ui.fragments.ScanQRFragment
import com.mellatro.ivf.ui.fragments.SubscriptionActivatedFragment
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.genericonboard.ui.fragments.LetsGetStartedFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.USER_JOURNEY_STATE
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourney
import com.mellatro.ivf.ui.model.UserJourneyHistory
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallPlusNewFragment
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallPlusShortGreenFragment
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallPlusSwipeFragment
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallV2Fragment
import com.mellatro.ivf.ui.paywallV2.fragment.PaywallV2Type
import com.mellatro.ivf.ui.paywallV2.utils.PaywallType
import com.mellatro.ivf.ui.repository.ResponseEvent
import com.mellatro.ivf.ui.repository.UserRepository
import com.mellatro.ivf.ui.syncmanager.SyncManager
import com.mellatro.ivf.ui.syncmanager.SyncWorker
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.AppUtil.showErrorDialog
import com.mellatro.ivf.ui.utils.CODE_TYPE
import com.mellatro.ivf.ui.utils.DateUtil
import com.mellatro.ivf.ui.utils.FeatureName
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PURCHASE_STATUS
import com.mellatro.ivf.ui.utils.PURCHASE_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mellatro.ivf.ui.utils.PreferenceHelper.set
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import com.mellatro.ivf.ui.viewmodel.OnBoardViewModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeResult
import com.mixpanel.android.mpmetrics.MixpanelAPI

import io.realm.Realm
import io.realm.Sort

import retrofit2.Response

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each fragment's listener interface below is implemented by this one activity, so a button press
 * in any onboarding fragment arrives here and the activity decides which fragment or activity
 * comes next.
 */
class OnboardingActivity : BaseActivity(), LetsGetStartedFragment.LetsGetStartedInteraction,
    NameFragment.OnFragmentInteractionListener,
    PaywallFragment.OnFragmentInteractionListener,
    DOBFragment.OnFragmentInteractionListener,
    AuthenticationFragment.OnFragmentInteractionListener,
    CodeVerificationFragment.OnFragmentInteractionListener,
    ScanQRFragment.OnFragmentInteractionListener,
    FollowJourneyConnectionFragment.OnFragmentInteractionListener,
    ClinicCodeConnectionFragment.OnFragmentInteractionListener,
    PaywallPlusNewFragment.PaywallPlusNewFragmentInteraction,
    PaywallV2Fragment.PaywallV2FragmentInteraction,
    PaywallPlusShortGreenFragment.OnPaywallPlusShortGreenFragmentInteraction,
    PaywallPlusSwipeFragment.OnPaywallPlusSwipeInteraction,
    SubscriptionActivatedFragment.OnFragmentInteractionListener {

    /**
     * Read once, when the activity object is constructed; firebaseUser below is read again in
     * onCreate.
     */
    val user = FirebaseAuth.getInstance().currentUser

    /**
     * Created lazily by the viewModels delegate; onCreate must give it a repository through
     * setupOnboardRepository before any verify, patch or agreement call below is made.
     */
    private val onBoardingViewModel: OnBoardViewModel by viewModels()
    /**
     * Signed-in Firebase account captured in onCreate; null when nobody is signed in to Firebase.
     */
    private var firebaseUser: FirebaseUser? = null
    /**
     * Set by the name fragment's callback, which also writes it to preferences; reading it before
     * that callback throws because it is lateinit.
     */
    lateinit var name: String
    private val GOOGLE_SIGN_IN = 1001
    /**
     * Facebook login callback dispatcher, created in onCreate.
     */
    private lateinit var callbackManager: CallbackManager
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Request code matched in onRequestPermissionsResult to open the QR scanner once the camera
     * permission result comes back.
     */
    private val CAMERA_PERMISSION = 201
    /**
     * True when the launching intent asked to open directly on a paywall; read from the extra in
     * onCreate and decides the first branch of its routing.
     */
    private var redirectToPaywall : Boolean = false

    /**
     * Reacts to a login event. While loading it shows the shared dialog. When finished, success
     * forwards the server response string as a Firebase ID token to backend verification, and
     * failure signs out of Firebase; both finished branches close the dialog.
     */
    private fun handleLogin(event: ResponseEvent) {
        android.util.Log.i("UserInformation", "isSuccess: " + event.isSuccess)

        if (event.isLoading) {
            AppUtil.showLoadingDialog(this)
        } else {
            if (event.isSuccess) {
                val token = event.serverResponseString
                handlingFirebasePostLogin(token.toString())
            } else {
                // A failed login leaves no Firebase session behind.
                FirebaseAuth.getInstance().signOut()
            }
            closeLoadingDialog(this)
        }
    }

    /**
     * Closes the dialog opened by AppUtil.showLoadingDialog for the given activity; each
     * finished-response branch in this activity goes through here or AppUtil directly.
     */
    private fun closeLoadingDialog(activity: Activity) {
        AppUtil.closeLoadingDialog(activity)
    }

    /**
     * Resolved on each access from the application object, so this activity uses the Mixpanel
     * client held by IVFApplication; the cast throws if the application is any other class.
     */
    val mixpanel: MixpanelAPI
        get() {
            val application = application as IVFApplication
            return application.mixpanel
        }

    /**
     * Sends queued Mixpanel events and ends the billing client before the activity is torn down;
     * super.onDestroy runs last.
     */
    override fun onDestroy() {
        mixpanel.flush()
        UserServices.endBillingClient()
        super.onDestroy()
    }

    /**
     * Sends the Firebase ID token to the backend and observes the result. On success the returned
     * user is only logged. On failure the error is shown through the code-based error dialog, and
     * an HTTP 400 also signs the Firebase user out.
     */
    private fun handlingFirebasePostLogin(idToken: String) {
        onBoardingViewModel.verifyFirebaseLogin(idToken).observe(this, { responseEvent ->
            if (responseEvent.isLoading) {
                AppUtil.showLoadingDialog(this)
            } else {
                if (responseEvent.isSuccess) {
                    closeLoadingDialog(this)

                    // Assumes a successful verification always carries a User; any other type
                    // throws ClassCastException.
                    val user = responseEvent.serverResponseData as User
                    android.util.Log.i("UserInformation", "Name: " + user.name)
                    android.util.Log.i("UserInformation", "Id: " + user.id)
                    android.util.Log.i("UserInformation", "GcmId: " + user.clinicCode)
                    android.util.Log.i("UserInformation", "Email: " + user.email)
                } else {
                    closeLoadingDialog(this)
                    if (responseEvent.error != null) {
                        // The error object is cast to a Retrofit Response; any other error type
                        // throws here.
                        val response = responseEvent.error as Response<*>
                        // Both buttons do nothing, so the dialog only informs and leaves the user
                        // on the current screen.
                        val callback = object : AppUtil.ErrorDialogCallback {
                            override fun onNegativeButton() {}
                            override fun onPositiveButton() {}
                        }
                        AppUtil.showErrorMessageWithRespectToErrorCode(
                            response,
                            this,
                            callback
                        )
                        // Only a 400 ends the Firebase session; other error codes keep the user
                        // signed in.
                        if (response.code() == 400) {
                            FirebaseAuth.getInstance().signOut()
                        }
                    }
                }
            }
        })
    }

    /**
     * Sets up analytics, layout and the repository, then routes in this order. A redirectToPaywall
     * extra wins. Otherwise a logged-in active user goes to generic onboarding if onboarding was
     * interrupted, or to main if not. A logged-in inactive follower goes to main, and any other
     * inactive user goes to the paywall. A logged-out user gets a one-off sync job and the start
     * fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        // Logged only; the app's chosen locale has already been applied in attachBaseContext.
        val locale = Resources.getSystem().configuration.locale
        Log.i("Device Languages $locale")
        setContentView(R.layout.activity_onboarding)

        // Must run before any view model call in this activity, since they all go through this
        // repository.
        onBoardingViewModel.setupOnboardRepository(
            UserRepository.getInstance(
                IvfRemoteDataService().apiService
            )
        )

        // Captured here so later code sees the account that is signed in once the activity starts.
        firebaseUser = FirebaseAuth.getInstance().currentUser
        callbackManager = CallbackManager.Factory.create()

        // Status bar is set to white for every onboarding screen.
        AppUtil.changeStatusBarColor(this, true, R.color.color_white)

        redirectToPaywall = intent.getBooleanExtra("redirectToPaywall", false)
        // The integer extra is mapped to a PaywallType by comparing it with each type's code. A
        // missing extra reads as 0 and is matched like any other value. Any value that matches
        // none of the four codes falls back to OLD.
        val payWallType : Int = intent.getIntExtra("payWallType", 0)
        val paywallType: PaywallType = when (payWallType) {
            PaywallType.OLD.code -> {
                PaywallType.OLD
            }
            PaywallType.PlusNew.code -> {
                PaywallType.PlusNew
            }
            PaywallType.PlusSwipe.code -> {
                PaywallType.PlusSwipe
            }
            PaywallType.PlusShort.code -> {
                PaywallType.PlusShort
            }
            else -> {
                PaywallType.OLD
            }
        }
        if (redirectToPaywall) {
            // After the paywall fragment is queued, cached Google and Facebook sign-ins are
            // cleared.
            redirectToFromPaywall(true, paywallType)
            deleteCachedSocialMediaLoginInstances()
        } else if (PreferenceHelper.isLoggedIn(this)) {
        Log.i("OnboardingActive", PreferenceHelper.isActive(this).toString())
        // Active users never see the paywall from here; inactive ones see it unless they are
        // followers.
        if (PreferenceHelper.isActive(this)) {
            // This is for Onboard Interrupt.
            if (PreferenceHelper.isOnboardingInterrupted(this)) {
                // Resumes onboarding in GenericOnboardingActivity when it was left unfinished;
                // onVerified clears this flag.
                welcomeScreen(PreferenceHelper.getUser(this))
            } else {
                startMainActivity()
                }
        } else {
            val user = PreferenceHelper.getUser(this)
            // Followers reach the main activity even when not active.
            if (user.userType == USER_TYPE.FOLLOWER.userType) {
                startMainActivity()
            } else {
                redirectToFromPaywall(true, paywallType)
            }
        }
    } else {
        // Logged-out path: one SyncWorker run is enqueued through WorkManager before the start
        // screen is shown.
        val syncWorkRequest: WorkRequest = OneTimeWorkRequest.Builder(
            SyncWorker::class.java
        ).build()
        WorkManager.getInstance().enqueue(syncWorkRequest)

        startInitialFragment(true)
        }
    }

    /**
     * Signs out of the default Google sign-in client. If a Facebook access token exists and has
     * not expired, it also logs out of Facebook. No stored preferences are touched, unlike
     * logoutUser.
     */
    fun deleteCachedSocialMediaLoginInstances() {
        val googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN)
        googleSignInClient?.signOut()

        val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired) {
            LoginManager.getInstance().logOut()
        }
    }

    /**
     * Adds LetsGetStartedFragment as the first screen with slide animations. When isName is false,
     * it also starts a SyncManager sync whose listener callbacks are all empty. It ends by
     * checking whether a forced logout is pending.
     */
    private fun startInitialFragment(isName: Boolean) {
        val intro: Fragment = if (isName) {
            LetsGetStartedFragment.newInstance()
        } else {
            LetsGetStartedFragment.newInstance()
        }
        if (!isName) {
            val syncManager = SyncManager()
            syncManager.SyncManager(this)
            syncManager.sync(object : SyncManager.SyncLoadStateListener {
                override fun onSyncStart() {}
                override fun onSyncFinish() {}
                override fun onSyncRestart() {}
                override fun onUserDeleted() {}
            }, false)
        }
        val f = supportFragmentManager.beginTransaction()
        f.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        // Added without addToBackStack, so popBackStack cannot remove this first screen; Back here
        // reaches the finish branch of onBackPressed.
        f.add(R.id.onboarding_main_container, intro)
        f.commit()
        // Runs after the commit is queued, so a forced-logout popup appears over the start screen.
        checkToLogoutForcefully()
    }

    /**
     * When the forced-logout flag is stored in preferences, shows a user-not-found popup. Pressing
     * OK and dismissing the popup both call logoutUser, so either way the popup ends in a full
     * logout.
     */
    private fun checkToLogoutForcefully() {
        if (PreferenceHelper.isLogOutUserForcefully(this)) {
            val title = getString(R.string.response_user_not_found_title)
            val body = getString(R.string.response_user_not_found_body)

            CustomPopupFragment.newInstance(title, body,
                positiveButton = getString(R.string.okay),
                customPopupAdapter = object : CustomPopupFragment.CustomPopupAdapter() {
                    override fun onPositiveButtonClicked() {
                        logoutUser()
                    }

                    override fun onDismiss() {
                        logoutUser()
                    }
                }).show(supportFragmentManager, "ForcefulLogoutDialog")
        }
    }

    /**
     * Does the same social sign-out as deleteCachedSocialMediaLoginInstances. It then clears the
     * stored login through PreferenceHelper, closes any loading dialog, and finishes this activity
     * and every activity below it in the task.
     */
    private fun logoutUser() {
        val googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN)
        googleSignInClient?.signOut()

        val accessToken: AccessToken? = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired) {
            LoginManager.getInstance().logOut()
        }
        PreferenceHelper.logoutUser(this)

        closeLoadingDialog(this)

        // finishAffinity closes the whole task, so after a forced logout the user does not return
        // to an earlier screen.
        finishAffinity()
    }

    /**
     * Ignores the user argument and replaces this activity with GenericOnboardingActivity. finish
     * runs before startActivity, and the launch still happens because the activity is only marked
     * as finishing.
     */
    override fun welcomeScreen(user: User?) {
        val intent = Intent(this, GenericOnboardingActivity::class.java)
        finish()
        startActivity(intent)
    }

    /**
     * With redirect true, builds the fragment for the paywall variant and adds it on a back-stack
     * entry named after the no-subscription user type. PlusNew and PlusShort receive the intent's
     * featureName extra, which may be null. With redirect false, goes to the main activity. The
     * when has no else, so it must cover every PaywallType value.
     */
    private fun redirectToFromPaywall(redirect: Boolean, payWallType: PaywallType) {
        if (redirect) {
             val fragment = when (payWallType) {
                 PaywallType.OLD -> PaywallFragment.newInstance()
                 PaywallType.PlusNew -> PaywallPlusNewFragment.newInstance(intent.getStringExtra("featureName"))
                 PaywallType.PlusShort -> PaywallPlusShortGreenFragment.newInstance(intent.getStringExtra("featureName"))
                 PaywallType.PlusSwipe -> PaywallPlusSwipeFragment.newInstance()
            }
            val f = supportFragmentManager.beginTransaction()
            f.add(R.id.onboarding_main_container, fragment)
            f.addToBackStack(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType)
            f.commit()
        } else {
            startMainActivity()
        }
    }

    /**
     * Builds an intent for MainActivity that clears the task, and finishes this activity. The
     * intent carries the medicine_alarm and notification_alarm flags, then every extra of the
     * launching intent. The launching intent's extras are also passed as the options bundle to
     * ActivityCompat.startActivity.
     */
    private fun startMainActivity() {
        val alarm = intent.getBooleanExtra("medicine_alarm", false)
        val notificationAlarm = intent.getBooleanExtra("notification_alarm", false)
        Log.i("Check is from forum notification :: $notificationAlarm from onboarding activity")
        val mIntent = Intent()
        // NEW_TASK together with CLEAR_TASK removes the existing task's activities, so Back from
        // MainActivity does not return to onboarding.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        mIntent.putExtra("medicine_alarm", alarm)
        mIntent.putExtra("notification_alarm", notificationAlarm)
        if (notificationAlarm) {
            val postId = mIntent.getStringExtra("postId")
            val notificationType = mIntent.getStringExtra("notificationType")
            mIntent.putExtra("postId", postId)
            mIntent.putExtra("notificationType", notificationType)
        }
        mIntent.setClass(this, MainActivity::class.java)
        if (intent.extras != null) {
            Log.i(intent.extras.toString())
            // Copied after the explicit puts, so any same-named key from the launching intent
            // overwrites the value written above.
            mIntent.putExtras(intent.extras!!)
        }
        ActivityCompat.startActivity(this, mIntent, intent.extras)
        finish()
    }

    /**
     * Handles only QR scan results. parseActivityResult returns non-null for the scanner's
     * request, and null contents mean the scan was cancelled, which is shown as a toast. Any other
     * request goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("FireabaseToken", "Request Code: " + requestCode + "  Result Code: " + resultCode + " = -1  Data: " + (data == null))
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            Log.i("Comes in intent result")
            if (result.contents == null) {
                Toast.makeText(this, "Result not found You cancelled scanning.", Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Receives the purchase JSON. A logged-out user continues registration with NameFragment
     * carrying that JSON. A logged-in user has the purchase patched to the backend at once with
     * the stored API key.
     */
    override fun onLetsGoClicked(originalJSON: String) {
        if (!PreferenceHelper.isLoggedIn(this)) {
            startFragment(NameFragment.newInstance(originalJSON))
        } else {
            val accessToken = PreferenceHelper.getAPIKey(this)
            patchPurchaseData(originalJSON, accessToken)
        }
    }

    override fun onIHaveACode() {
        startFragment(CodeVerificationFragment.newInstance(""))
    }

    override fun onStartOfScanQR() {
        startFragment(ScanQRFragment.newInstance())
    }

    /**
     * Opens code verification with the scanned text prefilled; a null result throws because of the
     * !! assertion.
     */
    override fun scanQRResult(result: BarcodeResult?) {
        startFragment(CodeVerificationFragment.newInstance(result!!.text))
    }

    /**
     * Tracks the clinic-connected view in Mixpanel, then shows the connection screen with the
     * clinic code type and name.
     */
    override fun onClinicCodeVerified(promoCode: String, clinicName: String) {
        mixpanel.track(this.getString(R.string.clinic_code_connected_view))
        startFragment(ClinicCodeConnectionFragment.newInstance(promoCode, CODE_TYPE.CLINIC.codeType, clinicName))
    }

    /**
     * Checks the network first. With a connection, it verifies the activation code with the stored
     * API key. On success the code is saved through activationPref; a logged-in user then has it
     * patched onto the profile, and a logged-out user goes to authentication carrying the code. On
     * failure the server error is shown.
     */
    override fun onSameClinicCode(activationCode: String) {
        if (!AppUtil.isNetworkOn(this)) {
            AppUtil.showNoNetworkDialog(this)
        } else {
            val keyApi = PreferenceHelper.getAPIKey(this)
            onBoardingViewModel.verifyAccountWithCode(keyApi, activationCode).observe(this) { responseEvent ->
                if (responseEvent.isLoading) {
                    AppUtil.showLoadingDialog(this)
                } else {
                    closeLoadingDialog(this)
                    if (responseEvent.isSuccess) {
                        // Stored before the branch below, so the code survives for both the patch
                        // path and the registration path.
                        PreferenceHelper.activationPref(this, "", activationCode)
                        if (PreferenceHelper.isLoggedIn(applicationContext)) {
                            patchUserClinicCode(activationCode, PreferenceHelper.getUser(this).token)
                        } else {
                            startFragment(AuthenticationFragment.newInstance(activationCode))
                        }
                    } else if (!responseEvent.isSuccess) {
                        Log.i("message " + responseEvent.error)
                        AppUtil.showErrorMessageWithRespectToErrorCode(responseEvent.error, this, object : AppUtil.ErrorDialogCallback {
                                override fun onNegativeButton() {}
                                override fun onPositiveButton() {}
                            })
                    }
                }
            }
        }
    }

    /**
     * Stores the date of birth in default preferences, then opens authentication with the name,
     * date of birth, purchase JSON and code details collected so far.
     */
    override fun onButtonDOBPressed(usersName: String, dob: String, originalJSON: String?, promoCode: String, codeType: String) {
        val preferences = PreferenceHelper.defaultPrefs(this)
        preferences[PreferenceHelper.KEY_DOB] = dob
        startFragment(AuthenticationFragment.newInstance(usersName, dob, originalJSON, promoCode, codeType))
    }

    /**
     * Ignores userToken and only shows the clinic connection screen; the profile patch itself
     * happens in clinicCodeConnected.
     */
    override fun prePatchUserClinicCode(pinCode: String, userToken: String, clinicName: String) {
       startFragment(ClinicCodeConnectionFragment.newInstance(pinCode, CODE_TYPE.CLINIC.codeType, clinicName))
    }

    /**
     * Parses the purchase JSON with Gson, builds the user body with it as purchaseData, and
     * patches the profile. On success it stores the returned user and saves purchase details, then
     * calls onVerified(true) even when no purchase qualifies. A failed response only closes the
     * dialog.
     */
    private fun patchPurchaseData(originalJSON: String, userToken: String) {
        val gson = Gson()
        val jsonObject = gson.fromJson(originalJSON, JsonObject::class.java)

        userBodyData(originalJSON = jsonObject) {
            // With ?. nothing is observed, and no dialog is touched, if the view model returns no
            // LiveData.
            onBoardingViewModel.patchUserData(userToken, it)?.observe(this) { responseEvent ->
                Log.i(
                    "ResponseEventOnboarding",
                    "isLoading: " + responseEvent.isLoading
                        .toString() + " isSuccess: " + responseEvent.isSuccess + " User: " + responseEvent.serverResponseData
                )
                // This observer has no loading branch: it never shows the dialog, only closes it
                // when the result arrives.
                if (!responseEvent.isLoading) {
                    closeLoadingDialog(this)
                    if (responseEvent.isSuccess) {
                        val user = responseEvent.serverResponseData!!
                        PreferenceHelper.setUser(this, user)
                        // A successful patch must return a purchase list; the !! throws otherwise.
                        val purchase = user.purchases!!
                        for (purchases in purchase) {
                            // Only purchases that are neither cancelled nor expired are saved.
                            // When several qualify, the last one in list order overwrites the
                            // earlier stored values.
                            if (purchases.status != PURCHASE_STATUS.CANCELLED.status) {
                                if (purchases.status != PURCHASE_STATUS.EXPIRED.status) {
                                    PreferenceHelper.setIsTrialPeriod(this, purchases.isTrialPeriod)
                                    PreferenceHelper.setSubscriptionType(this, SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
                                    PreferenceHelper.setPurchaseStatus(this, purchases.status)
                                    // Product IDs map to purchase types. A product that matches
                                    // none of the four leaves the previously stored purchase type
                                    // unchanged.
                                    if (purchases.product == UserServices.PURCHASE_ID) {
                                        PreferenceHelper.setPurchaseType(this, PURCHASE_TYPE.ONE_TIME.purchaseType)
                                    } else if (purchases.product == UserServices.MONTHLY_SUBSCRIPTION_ID) {
                                        PreferenceHelper.setPurchaseType(this, PURCHASE_TYPE.MONTHLY.purchaseType)
                                    } else if (purchases.product == UserServices.QUARTERLY_SUBSCRIPTION_ID) {
                                        PreferenceHelper.setPurchaseType(this, PURCHASE_TYPE.QUARTERLY.purchaseType)
                                    } else if (purchases.product == UserServices.YEARLY_SUBSCRIPTION_ID) {
                                        PreferenceHelper.setPurchaseType(this, PURCHASE_TYPE.YEARLY.purchaseType)
                                    }

                                    // The purchase's created value is stored as a Mixpanel people
                                    // property for the subscription start date.
                                    mixpanel.people.set(
                                        this.getString(R.string.paywall_product_sub_start_date),
                                        purchases.created
                                    )
                                }
                            }
                        }
                        onVerified(true)
                    }
                }
            }
        }
    }

    /**
     * Builds the body with the clinic code and patches the profile. On success it stores the
     * returned user, plus the clinic code and name it carries, before calling onVerified(true).
     */
    private fun patchUserClinicCode(pinCode: String?, userToken: String) {
        userBodyData(clinicCode = pinCode) {
            onBoardingViewModel.patchUserData(userToken, it)?.observe(this) { responseEvent ->
                if (!responseEvent.isLoading) {
                    closeLoadingDialog(this)
                    if (responseEvent.isSuccess) {
                        val user = responseEvent.serverResponseData!!
                        PreferenceHelper.setUser(this, user)
                        PreferenceHelper.setClinicInfo(this, user.clinicCode, user.clinicName)
                        onVerified(true)
                    }
                }
            }
        }
    }

    /**
     * Tracks the follower-connected view, then shows the followed person's name, stage and code
     * for confirmation.
     */
    override fun onFollowUserJourneyVerfied(followName: String, currentStage: String, followCode: String) {
        mixpanel.track(this.getString(R.string.follower_connected_view))
        startFragment(FollowJourneyConnectionFragment.newInstance(followName, currentStage, followCode))
    }

    /**
     * Logged-out users go to NameFragment with the code and the follow type, so they register
     * first. Logged-in users have the follow code patched onto their profile, and the result is
     * checked against the returned parent. A missing parent, a parent that is disabled and
     * unsubscribed, and any failed patch each show an error instead of finishing.
     */
    override fun onJourneyFollowVerifiedConnectionButtonClicked(followCode: String) {
        if (PreferenceHelper.isLoggedIn(this)) {
            val user = PreferenceHelper.getUser(this)
            onBoardingViewModel.patchUserFollowCode(followCode, user.token).observe(this, { responseEvent ->

                if (responseEvent.isLoading) {
                    AppUtil.showLoadingDialog(this)
                } else {
                    closeLoadingDialog(this)

                    if (responseEvent.isSuccess) {
                        val user = responseEvent.serverResponseData

                        // This is the custom Error handling from Backend for paused accounts.
                        if (user?.parent == null) {
                            // A missing parent also turns the backing flag off, so nothing is
                            // treated as connected.
                            supportFragmentManager.showErrorDialog(this.getString(R.string.error), this.getString(R.string.network_error_unknown))
                            PreferenceHelper.setActivationPref(this, isBackingEnabled = false)
                        } else {
                            val parent = user.parent
                            // The !! requires enabled to be set. An account counts as disabled
                            // only when it is both not enabled and unsubscribed.
                            if (!parent?.enabled!! && parent?.subscriptionType == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType) {
                                supportFragmentManager.showErrorDialog(this.getString(R.string.error), this.getString(R.string.account_has_been_disabled))
                            } else {
                                // Accepted connection: backing is turned on before the user and
                                // subscription type are stored.
                                PreferenceHelper.setActivationPref(this, isBackingEnabled = true)
                                PreferenceHelper.setUser(this, user)
                                PreferenceHelper.setSubscriptionType(this, user.subscriptionType)
                                // Delete all the previous data to avoid conflicts.
                                deletePreviousMedicationsThenUpdateUser(user)
                                onVerified(true)
                            }
                        }
                    } else {
                        // Any failed patch is reported as a disabled account, and backing is
                        // turned off.
                        if (!responseEvent.isSuccess) {
                            supportFragmentManager.showErrorDialog(this.getString(R.string.error), this.getString(R.string.account_has_been_disabled))
                            PreferenceHelper.setActivationPref(this, isBackingEnabled = false)
                        }
                    }
                }
            })
        } else {
            startFragment(NameFragment.newInstance(followCode, CODE_TYPE.FOLLOW.codeType))
        }
    }

    /**
     * Reads the first stored User to see whether the device already holds a follower. Only in that
     * case does one transaction delete every UserMedication and Prescription row and write the new
     * user. For any other stored type, or no stored user, nothing is changed.
     */
    private fun deletePreviousMedicationsThenUpdateUser(user: User) {
        var realm = Realm.getDefaultInstance()
        val dbUser = realm.where(User::class.java).findFirst()
        realm.close()

        if (dbUser?.userType == USER_TYPE.FOLLOWER.userType) {
            realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            realm.where(UserMedication::class.java).findAll().deleteAllFromRealm()
            realm.where(Prescription::class.java).findAll().deleteAllFromRealm()
            realm.copyToRealmOrUpdate(user)
            realm.commitTransaction()
            realm.close()
        }
    }

    /**
     * Pushes a fragment into the onboarding container with slide animations. By default it
     * replaces the current fragment; with replace false it adds the fragment on top. Every call
     * records an unnamed back-stack entry, so popBackStack in onBackPressed returns to the
     * previous screen.
     */
    fun startFragment(fragment: Fragment, replace: Boolean = true) {
        val f = supportFragmentManager.beginTransaction()
        f.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        if (replace) {
            f.replace(R.id.onboarding_main_container, fragment)
        } else {
            f.add(R.id.onboarding_main_container, fragment)
        }
        f.addToBackStack(null)
        f.commit()
    }

    override fun onAlreadyHaveAnAccountInteraction() {
        startFragment(AuthenticationFragment.newLoginInstance(true))
    }

    /**
     * Hides the keyboard and keeps the name both in this field and in preferences. It then asks
     * for date of birth, carrying the purchase JSON and code details forward.
     */
    override fun onEditorActionNameInteraction(userName: String, originalJSON: String?, promoCode: String, codeType: String) {
        AppUtil.hideKeyboard(this)
        this.name = userName

        val preferences = PreferenceHelper.defaultPrefs(this)
        preferences[PreferenceHelper.KEY_NAME] = this.name

        startFragment(DOBFragment.newInstance(userName, originalJSON, promoCode, codeType))
    }

    /**
     * Common end of the patch, follow and agreement paths. It reads the stored user to set the
     * user-type properties, clears the interrupted-onboarding flag, and restarts at
     * SplashScreenActivity. fromPatch only decides whether the whole task (finishAffinity) or just
     * this activity is finished first.
     */
    override fun onVerified(fromPatch: Boolean) {
        val realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        realm.close()

        val context: Context = this

        // Clearing the flag stops the next launch's onCreate from sending an active user back to
        // GenericOnboardingActivity.
        PreferenceHelper.isOnboardingInterrupted(context, setInterrupted = false)

        // Here we are setting user property for Mix Panel.
        mixpanel.people.set(resources.getString(R.string.track_user_type), user?.userType)
        // User property to track user type for Google Analytics.
        AppUtil.setUserProperty(context, resources.getString(R.string.user_type_ga), user?.userType)

        closeLoadingDialog(this)
        val intent = Intent(this, SplashScreenActivity::class.java)
        // Put on the intent with true whatever the fromPatch argument is.
        intent.putExtra("FromPatch", true)
        if (fromPatch) {
            finishAffinity()
        } else {
            finish()
        }
        startActivity(intent)
    }


    /**
     * Verifies the PIN code saved in preferences against the given token; a missing key reads as
     * an empty string. onVerified(false) runs before the success check, so navigation happens on
     * success and failure alike. After that, success turns the backing flag on, and failure turns
     * it off and shows the server error.
     */
    private fun verifyFirebaseWithCode(token: String) {
        val code = PreferenceHelper.defaultPrefs(this).getString(PreferenceHelper.KEY_PIN_CODE, "")!!
        onBoardingViewModel.verifyAccountWithCode(token, code).observe(this) { responseEvent ->
            if (!responseEvent.isLoading) {
                closeLoadingDialog(this)
                onVerified(false)
                if (responseEvent.isSuccess) {
                    PreferenceHelper.setActivationPref(this, isBackingEnabled = true)
                } else {
                    PreferenceHelper.setActivationPref(this, isBackingEnabled = false)
                    val callback = object : AppUtil.ErrorDialogCallback {
                        override fun onNegativeButton() {}
                        override fun onPositiveButton() {}
                    }
                    AppUtil.showErrorMessageWithRespectToErrorCode(
                        responseEvent.error,
                        this,
                        callback
                    )
                }
            }
        }
    }

    /**
     * When UserServices.showNoSubLayout returns true, closing the paywall goes to the main
     * activity. Otherwise registration-complete is marked no in Mixpanel, and registration
     * continues with NameFragment without purchase data.
     */
    override fun onPaywallClose() {
        if (UserServices.showNoSubLayout(this)) {
            startMainActivity()
        } else {
            mixpanel.people.set(
                this.getString(R.string.track_registration_complete),
                this.getString(R.string.track_registration_complete_no)
            )
            startFragment(NameFragment.newInstance(null))
        }
    }

    override fun continueWithRegistrationInteratction(originalJSON: String?) {
        startFragment(NameFragment.newInstance(originalJSON))
    }

    /**
     * Shows the subscription-activated screen. If the transaction throws IllegalStateException, as
     * commit does once the activity state has been saved, it falls back to onLetsGoClicked with
     * the same JSON.
     */
    override fun onBuyIVFInteraction(originalJSON: String) {
        try {
            startFragment(SubscriptionActivatedFragment.newInstance(originalJSON))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            onLetsGoClicked(originalJSON)
        }
    }

    override fun redirectToSignIn() {
        onAlreadyHaveAnAccountInteraction()
    }

    /**
     * Logged-in users have the code patched with the stored API key; others start registration
     * carrying the code and its type.
     */
    override fun clinicCodeConnected(code: String, codeType: String) {
        if (PreferenceHelper.isLoggedIn(this)) {
            val token = PreferenceHelper.getAPIKey(this)
            patchUserClinicCode(code, token)
        } else {
            startFragment(NameFragment.newInstance(code, codeType))
        }
    }

    /**
     * Wraps the base context in one that carries the app's chosen locale before the activity uses
     * any resources; newBase must not be null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(updateBaseContextLocale(newBase!!))
    }

    /**
     * Builds a Locale from the AppUtil locale string and makes it the JVM default. It then picks a
     * path by API level: from API 24 a new configuration context is returned, and below that the
     * existing resources are updated in place and the same context is returned.
     */
    private fun updateBaseContextLocale(context: Context): Context {
        val appLocale = AppUtil.getAppLocale(context)
        val locale = Locale(appLocale)
        Locale.setDefault(locale)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResourcesLocale(context, locale)
        } else {
            updateResourcesLocaleLegacy(context, locale)
        }
    }

    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        // The configuration taken from the passed context's resources is changed directly, then
        // used to create the new context.
        val configuration: Configuration = context.resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration
        configuration.locale = locale
        // Older path: sets the locale field and pushes the configuration into the existing
        // resources with their current display metrics.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    /**
     * The treatment-journey feature name opens variant B of PaywallV2; any other name, including
     * null, opens variant A. The fragment goes through AppUtil.startFragment tagged with the
     * no-subscription type.
     */
    override fun onFreeTrialButtonClicked(featureName: String?) {
        val paywallV2Type =
            if (featureName == FeatureName.IvfJourneyFromTreatment.featureName) PaywallV2Type.B
            else PaywallV2Type.A

        val fragment = PaywallV2Fragment.newInstance(paywallV2Type)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.onboarding_main_container,
            useBackStack = false,
            isAdd = true,
            subscriptionType = SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
        )
    }

    /**
     * Always opens variant A; featureName is not read.
     */
    override fun onClaimMyFreeTrialClick(featureName: String?) {
        val paywallV2Type = PaywallV2Type.A

        val fragment = PaywallV2Fragment.newInstance(paywallV2Type)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.onboarding_main_container,
            useBackStack = false,
            isAdd = true,
            subscriptionType = SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
        )
    }

    /**
     * Always opens variant B.
     */
    override fun onFreeTrialClickedFromPaywallPlusSwipe() {
        val paywallV2Type = PaywallV2Type.B
        val fragment = PaywallV2Fragment.newInstance(paywallV2Type)
        AppUtil.startFragment(
            fragment,
            supportFragmentManager,
            R.id.onboarding_main_container,
            useBackStack = false,
            isAdd = true,
            subscriptionType = SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType
        )
    }

    /**
     * Fetches the agreements for the user's token; user must be non-null. On a sign-up that is
     * neither login nor follow, with a stored clinic-code subscription type, the user's clinic
     * code is verified first when present. Each returned agreement is then posted. An empty list
     * proceeds straight away, and a failed fetch shows a popup whose Continue also proceeds.
     */
    override fun agreementPolicy(isLogin: Boolean, isFollow: Boolean, user: User?) {
        val token = user!!.token
        Log.i("UserAgreementToken", "Requesting agreements")
        onBoardingViewModel.getAgreementPolicy(token).observe(this) { responseEvent ->
            if (!responseEvent.isLoading) {

                if (responseEvent.isSuccess) {
                    if (!isLogin && !isFollow && PreferenceHelper.subscriptionType(this) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
                        if (user.clinicCode != null) {
                            verifyFirebaseWithCode(user.token)
                        }
                    }
                    val dataAgreements = responseEvent.serverResponseDataAgreement?.agreement
                    Log.i("Agreement Data :: ${responseEvent.serverResponseDataAgreement}")
                    Log.i("UserInformation", "PreAgreement: getAgreements= " + dataAgreements?.size)

                    // A successful response without an agreement list throws here because of the
                    // !! assertion.
                    if (dataAgreements!!.size > 0) {
                        // One counter is shared by every post observer and starts at 1. With 3
                        // agreements, the third successful response sees counter equal to 3 and
                        // finishes. Responses may arrive in any order; only the count of successes
                        // matters.
                        var counter = 1
                        for (i in dataAgreements.indices) {
                            onBoardingViewModel.postAgreement(
                                user.token,
                                dataAgreements[i].currentVersion,
                                dataAgreements[i].pageId
                            ).observe(this) { responseEventAgreement ->

                                if (!responseEventAgreement.isLoading) {
                                    if (responseEventAgreement.isSuccess) {
                                        Log.i("UserInformation", "PostAgreement $counter")
                                        AppUtil.closeLoadingDialog(this)
                                        // Only the success that brings the count up to the list
                                        // size moves on; earlier successes just close the dialog.
                                        if (counter == dataAgreements.size) {
                                            onVerified(false)
                                        }
                                        counter++

                                    } else {
                                        AppUtil.closeLoadingDialog(this)
                                        // Any single failed post goes on to onVerified at once,
                                        // without waiting for the others.
                                        onVerified(false)
                                    }
                                }
                            }
                        }
                    } else {
                        onVerified(false)
                    }
                } else {
                    // The same clinic-code verification runs when fetching agreements failed, so
                    // it does not depend on the agreement result.
                    if (!isLogin && !isFollow && PreferenceHelper.subscriptionType(this) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType) {
                        if (user.clinicCode != null) {
                            verifyFirebaseWithCode(user.token)
                        }
                    }
                    AppUtil.closeLoadingDialog(this)
                    CustomPopupFragment.newInstance(
                        resources.getString(R.string.error),
                        resources.getString(R.string.response_failed_to_fetch_agreements),
                        positiveButton = resources.getString(R.string.continue_word),
                        negativeText = resources.getString(R.string.universal_cancel),
                        customPopupAdapter = object : CustomPopupFragment.CustomPopupAdapter() {
                            override fun onPositiveButtonClicked() {
                                onVerified(false)
                            }

                            // Dismissing without Continue leaves the user on the current screen.
                            override fun onDismiss() {}
                        }
                    )
                        .show(supportFragmentManager, "LoginPopup")
                }
            }
        }
    }

    /**
     * Decides by the fragment currently in the container. The old or PlusNew paywall goes to main
     * when UserServices.showNoSubLayout allows it. Code verification and PaywallV2 pop one
     * back-stack entry. Anything else, including those paywalls when not allowed, finishes the
     * activity. super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        val code = supportFragmentManager.findFragmentById(R.id.onboarding_main_container)

        if ((code is PaywallFragment || code is PaywallPlusNewFragment) && UserServices.showNoSubLayout(this)) {
            startMainActivity()
        } else if (code is CodeVerificationFragment || code is PaywallV2Fragment) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION) {
            // Only the first grant result is checked; an empty array, as delivered for a cancelled
            // request, does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFragment(ScanQRFragment())
            }
        }
    }

    /**
     * Reads the first stored User, closes Realm, then passes the result to work; the result is
     * null when no user is stored.
     */
    private fun getCurrentUser(work: (user: User?) -> Unit) {
        var realm = Realm.getDefaultInstance()
        val user = realm.where(User::class.java).findFirst()
        realm.close()
        work(user)
    }

    /**
     * Rebuilds the journey history sent to the backend from local Realm data, reading journeys
     * oldest start date first. Each journey gets a created date and dates normalised to
     * yyyy-MM-dd'T'HH:mm:ssZ where needed. Journeys with a protocol type become UserJourney
     * entries carrying their NewUserJourney answers. Any error yields an empty UserJourneyHistory
     * instead of throwing.
     */
    private fun getUserJourney(currentJourneyId: String): UserJourneyHistory {

        val realm = Realm.getDefaultInstance()
        val userJourney = realm.where(UserJourneyModel::class.java)
            .sort("startDate", Sort.ASCENDING)
            .findAll()

        realm.close()

        try {
            val journeys = ArrayList<UserJourney>()
            for (item in userJourney) {
                // The pattern used to check dates and the target format for converting them.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

                // A missing created date, or the literal text nil, is filled with the start date
                // and saved.
                if (item.createdDate == null || item.createdDate == "nil") {
                    val db = Realm.getDefaultInstance()
                    db.executeTransaction { realm -> // Here we are putting the startDate as created date.
                        item.createdDate = item.startDate
                        realm.copyToRealmOrUpdate(item)
                    }
                    db.close()
                }

                // Parsing is only a format check and the parsed values are discarded. If either
                // string fails, both dates are converted and written back by id.
                try {
                    sdf.parse(item.startDate)
                    sdf.parse(item.createdDate)
                } catch (parseEx: ParseException) {
                    try {
                        val withZDate = DateUtil.convertDateToFormat(
                            item.startDate!!,
                            "yyyy-MM-dd'T'HH:mm:ssZ"
                        )
                        val dob = Realm.getDefaultInstance()
                        dob.executeTransaction { realm ->
                            val journeyModelItem =
                                realm.where(UserJourneyModel::class.java).equalTo("id", item.id)
                                    .findFirst()!!
                            journeyModelItem.startDate = withZDate
                            journeyModelItem.createdDate = DateUtil.convertDateToFormat(
                                journeyModelItem.createdDate!!,
                                "yyyy-MM-dd'T'HH:mm:ssZ"
                            )
                            realm.copyToRealmOrUpdate(journeyModelItem)
                        }
                        dob.close()
                    } catch (t: Throwable) {
                        Log.i("sync: Failure date update")
                    }
                }
                // Journeys without a protocol type are left out of the history entirely.
                if (item.protocolType.isNullOrEmpty() == false) {
                    val userJourneyData = UserJourney()

                    userJourneyData.action = item.action
                    userJourneyData.startDate = item.startDate
                    if (item.createdDate.isNullOrEmpty()) {
                        val db = Realm.getDefaultInstance()
                        db.executeTransaction { realm -> // Here we are putting the start date as created date.
                            item.createdDate = item.startDate
                            realm.insertOrUpdate(item)
                        }
                        db.close()
                    }
                    userJourneyData.createdDate = item.createdDate
                    userJourneyData.jsonDesignVersion = item.jsonDesignVersion

                    // Protocol type is sent upper-cased using the default locale.
                    userJourneyData.ivfType = item.protocolType!!.uppercase(Locale.getDefault())
                    userJourneyData.howItWorksDate = item.howItWorksDate
                    userJourneyData.journeyID = item.id
                    userJourneyData.rev = item.rev
                    userJourneyData.state = item.state
                    userJourneyData.lastNode = item.lastNode
                    item.items
                    userJourneyData.items = ArrayList()

                    // Check if the current journey has been discontinued.
                    if (userJourneyData.journeyID == currentJourneyId && userJourneyData.state.equals(
                            USER_JOURNEY_STATE.USER_JOURNEY_STATE_DISCONTINUED.cycleState, ignoreCase = true)
                    )
                        // The discontinued flag is only ever set to true here, never cleared.
                        PreferenceHelper.setIsUserInDiscontinueState(this, setDiscontinued = true)

                    // Answers are looked up by matching this journey's id against their
                    // currentJourney field.
                    val offlineRealm = Realm.getDefaultInstance()
                    val newUserJourney = offlineRealm.where(NewUserJourney::class.java)
                        .equalTo("currentJourney", item.id).findAll()
                    offlineRealm.close()

                    if (newUserJourney.isNullOrEmpty() == false) {
                        for (items in newUserJourney) {
                            val sdf =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                            try {
                                // Same format check as for journey dates; a failing timestamp is
                                // converted and written back by id.
                                sdf.parse(items.timeStamp)
                            } catch (parseEx: ParseException) {
                                try {
                                    val withZDate = DateUtil.convertDateToFormat(
                                        items.timeStamp!!,
                                        "yyyy-MM-dd'T'HH:mm:ssZ"
                                    )
                                    val realmOld = Realm.getDefaultInstance()
                                    realmOld.executeTransaction { realm ->
                                        val newUserJourneyItem =
                                            realm.where(NewUserJourney::class.java)
                                                .equalTo("id", items.id).findFirst()!!
                                        newUserJourneyItem.timeStamp = withZDate
                                        realm.copyToRealmOrUpdate(newUserJourneyItem)
                                    }
                                    realmOld.close()
                                } catch (t: Throwable) {
                                    Log.i("sync: Failure date update")
                                }
                            }
                            val userItems = UserJourney.UserJourneyItems()
                            userItems.nodeId = items.nodeId
                            userItems.answerId = items.answerId
                            userItems.timeStamp = items.timeStamp
                            userItems.resetCounter = items.resetCounter
                            // Items that are equal under UserJourneyItems equality are added only
                            // once.
                            if (!userJourneyData.items!!.contains(userItems)) {
                                userJourneyData.items!!.add(userItems)
                            }
                        }
                        journeys.add(userJourneyData)
                    } else {
                        // Journeys with no answers are still included, with an empty item list.
                        journeys.add(userJourneyData)
                        userJourneyData.items = ArrayList()
                    }
                }
                // With no current journey ID passed in, the last journey by start date is saved as
                // current. This runs on every pass of the loop and writes the same value each
                // time.
                if (currentJourneyId.isEmpty()) {
                    // Here we set the userJourney Id value to the latest journeyUserId.
                    val latestJourneyId = userJourney[userJourney.size-1]!!.id
                    val preferences = PreferenceHelper.defaultPrefs(this)
                    preferences[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID] = latestJourneyId
                }
            }
            val userJourneyHistory = UserJourneyHistory()
            // The protocol-lock flag comes straight from preferences.
            userJourneyHistory.protocolSelectionLock = PreferenceHelper.isProtocolLockedInRestartTreatment(this)
            userJourneyHistory.journeys = journeys
            userJourneyHistory.currentJourney = currentJourneyId

            // The cycle-reset journey ID is written only once. Example: the first call with id A
            // stores A, and a later call with id B still reports A.
            val cycleResetJourneyId = PreferenceHelper.getCycleResetJourneyIdForProduction(this)

            if (cycleResetJourneyId.isNullOrEmpty()) {
                userJourneyHistory.journeyIdForProductionCycleReset =
                    currentJourneyId // Saves the current id as the cycle reset journey id.
                PreferenceHelper.setCycleResetJourneyIdForProduction(this, currentJourneyId)
            } else {
                userJourneyHistory.journeyIdForProductionCycleReset =
                    PreferenceHelper.getCycleResetJourneyIdForProduction(this)!!
            }

            return userJourneyHistory
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.i("sync: Failure $t")
            return UserJourneyHistory()
        }
    }

    /**
     * Builds the body for a profile patch and hands it to work wrapped as user mapped to body.
     * Only patients get onboarding answers, stage, journey history, protocol, journey ID, frozen
     * embryo count and subscription type. Every user gets location, fertility start date, the
     * reminder flag, and the purchase JSON or clinic code when given. Optional answers are added
     * only when non-empty, so their keys are left out rather than sent empty.
     */
    private fun userBodyData(originalJSON: JsonObject? = null, clinicCode: String? = null,work: (body: HashMap<String, Any>) -> Unit) {
        val preferences = PreferenceHelper.defaultPrefs(this)

        val onboardAnswer = PreferenceHelper.getOnboardAnswers(this)

        // One universal function to retrieve data from Prefs by KEY.
        val cycle1 = preferences[PreferenceHelper.KEY_USER_JOURNEY, ""]
        val cycle2 = preferences[PreferenceHelper.KEY_STAGE, ""]
        val protocol = preferences[PreferenceHelper.KEY_PROTOCOL_TYPE, ""]
        val noOfFrozenEmbryos = preferences[PreferenceHelper.KEY_NO_OF_FROZEN_EMBRYOS, 0]
        val ivfStart = preferences[PreferenceHelper.KEY_IVF_START_DATE, ""]
        val journeyId = preferences[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, ""]
        val version = preferences[PreferenceHelper.KEY_IVF_JSON_DESIGN_VERSION, ""]
        val fertilityStartDate = preferences[PreferenceHelper.KEY_FERTILITY_START_DATE, ""]
        // A null stored value is treated as false.
        val isNotify = preferences[PreferenceHelper.KEY_FUTURE_TREATMENT_REMINDER, false] ?: false

        // Here we are setting a flag value is the user is a PATIENT or a FOLLOWER.
        val userType = preferences.getString(PreferenceHelper.KEY_USER_TYPE, "")

        // Maps the stored stage digit to the server label. Example: "3" becomes "STAGE_3".
        // Anything outside 1 to 5, including the empty default, becomes an empty string that is
        // still sent for patients.
        val stageString : String = when (cycle2) {
            "1" -> "STAGE_1"
            "2" -> "STAGE_2"
            "3" -> "STAGE_3"
            "4" -> "STAGE_4"
            "5" -> "STAGE_5"
            else -> ""
        }

        val body = HashMap<String, Any>()
        // Patient-only fields; followers and other types send only the shared fields below.
        if (userType == USER_TYPE.PATIENT.userType) {

            val subLabel = onboardAnswer.subUserType
            if (subLabel.isNullOrEmpty().not()) body.put("subUserType", subLabel.toString())

            val customProtocolValue = onboardAnswer.customProtocol
            if (customProtocolValue.isNullOrEmpty().not()) body.put(
                "customProtocolValue",
                customProtocolValue.toString()
            )

            val journey_pointLabel = onboardAnswer.journeyPointLabel
            if (journey_pointLabel.isNullOrEmpty().not()) body.put(
                "journey_point",
                journey_pointLabel.toString()
            )

            val dob = onboardAnswer.dateOfBirth
            if (dob.isNullOrEmpty().not()) body.put("dob", dob.toString())

            body.put("stage", stageString)

            // journeyId must be non-null. An empty ID makes getUserJourney save the latest journey
            // as current.
            val journeyData = getUserJourney(journeyId!!)

            // extraData is sent only when at least one journey qualified.
            if (journeyData.journeys.isNullOrEmpty()
                .not()
            ) body.put("extraData", journeyData)

            // protocol must be non-null; an empty stored protocol sends an empty ivfType.
            body.put("ivfType", protocol!!.uppercase(Locale.getDefault()))
            body.put("journeyId", journeyId)
            // Zero means no frozen embryos, and the key is then omitted.
            if (noOfFrozenEmbryos != 0) body.put("frozenEmbryos", noOfFrozenEmbryos!!)

            // Purchase data marks the patient as paid only while the stored state is not active.
            // Otherwise a clinic-code subscriber patching a clinic code keeps the clinic-code
            // type. In every other case no subscription_type is sent.
            if (originalJSON != null && !PreferenceHelper.isActive(this)) {
                body.put("subscription_type", SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)
            } else if (PreferenceHelper.subscriptionType(this) == SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType && clinicCode != null) {
                body.put("subscription_type", SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType)
            }
        }
        val country = preferences[PreferenceHelper.KEY_COUNTRY, ""]
        val city = preferences[PreferenceHelper.KEY_CITY, ""]
        val region = preferences[PreferenceHelper.KEY_REGION, ""]

        // The !! requires each location value to be non-null; a missing key falls back to an empty
        // string, which is sent as is.
        body.put("country", country!!)
        body.put("region", region!!)
        body.put("city", city!!)

        if (!fertilityStartDate.isNullOrEmpty()) body.put(
            "fertilityStartDate",
            fertilityStartDate.toString()
        )
        body.put("futureTreatmentReminder", isNotify)

        // Purchase JSON and clinic code go out under their own keys for any user type.
        if (originalJSON != null) body.put("purchaseData", originalJSON)
        if (clinicCode != null) body.put("clinicCode", clinicCode)

        val user = HashMap<String, Any>()
        user.put("user", body)

        work(user)
    }

    override fun onCodeSent() {}

    override fun onSendVerificationButtonPressed(phoneNumber: String) {}
}
