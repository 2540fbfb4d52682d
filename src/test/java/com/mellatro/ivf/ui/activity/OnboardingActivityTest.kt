/*
 * Robolectric tests of the onboarding screen: sign-up by phone, Google and Facebook, sign-in that
 * rebuilds a journey from the server, and clinic, follow and scanned codes. They also cover the
 * paywall's purchases, trials, restores and failures. Tests reach their start with AppRun's
 * launch, onboarding or home helpers, tap by view id and follow each activity change with
 * AppRun.next or AppRun.follow. Results are checked in the default Realm, PreferenceHelper's
 * stored values, the fake server's user and the store's purchases. The two private walk-throughs,
 * toSignIn and freeTrialPlans, set the order of screens their callers rely on.
 */
package com.mellatro.ivf.ui.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.PlayStore
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.first
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.CustomPopupFragment
import com.mellatro.ivf.ui.fragments.CustomPopupFragmentV3
import com.mellatro.ivf.ui.fragments.ScanQRFragment
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.User
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import com.mellatro.ivf.ui.utils.USER_TYPE
import com.mellatro.ivf.ui.utils.UserServices
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.mellatro.ivf.AppRun.shown
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-up, sign-in, codes and a purchase, from the onboarding screen. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Copies the first stored User out of Realm before the instance closes, so its fields can be
     * read after use ends; it fails if no user is stored.
     */
    private fun realmUser(): User = Realm.getDefaultInstance().use { it.copyFromRealm(it.where(User::class.java).findFirst()!!) }

    /**
     * The fragment in the onboarding container, which each onboarding screen replaces in turn.
     */
    private fun shown(onboarding: Activity) =
        (onboarding as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.onboarding_main_container)

    /** From "Get started" through the name and birth date to the sign-in screen. */
    private fun toSignIn(onboarding: Activity) {
        AppRun.tap(onboarding, R.id.buttonGetStarted)
        AppRun.type(onboarding, R.id.editTextInputName, "Ana")
        AppRun.tap(onboarding, R.id.buttonNameNext)
        AppRun.type(onboarding, R.id.editTextDOB, "3/7/1990")
        AppRun.tap(onboarding, R.id.buttonDOBNext)
        // Ends on the sign-in screen with the agreement toggle tapped.
        AppRun.tap(onboarding, R.id.toggleAgree)
    }

    @Test
    fun phoneSignUpStoresTheUserAndStartsTheTreatmentQuestions() {
        // signUpByPhone returns the activity that follows sign-up; for a new user that is the
        // generic treatment questions.
        val next = AppRun.signUpByPhone(AppRun.onboarding(), "7700900101")

        assertTrue(next is GenericOnboardingActivity)
        assertTrue(PreferenceHelper.isLoggedIn(context))
        // A new user is left with onboarding marked interrupted, unlike the sign-in test below,
        // where the mark is off.
        assertTrue(PreferenceHelper.isOnboardingInterrupted(context))
        // A phone sign-up starts with no subscription.
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_NOSUB.userType, PreferenceHelper.subscriptionType(context))
        assertEquals("Ana", realmUser().name)
        assertEquals("Ana", AppRun.serverUser()["name"].asString)
    }

    @Test
    fun googleSignUpTakesTheDevicesAccount() {
        // The device's Google account is set before onboarding asks for it.
        GoogleSignIn.setDeviceAccount(context, "ana@example.com", "Ana")
        val onboarding = AppRun.onboarding()
        toSignIn(onboarding)
        AppRun.tap(onboarding, R.id.buttonGoogle)
        // Passes the pending sign-in result back to the onboarding activity.
        AppRun.relayResult(onboarding)
        assertTrue(AppRun.next(onboarding) is GenericOnboardingActivity)
        assertEquals("ana@example.com", realmUser().email)
        // The server records google.com as the registration method.
        assertEquals("google.com", AppRun.serverUser()["registration_method"].asString)
    }

    @Test
    fun facebookSignUpTakesTheDevicesAccount() {
        LoginManager.setDeviceAccount(context, "fb-1", "Ana", "ana@facebook.example")
        val onboarding = AppRun.onboarding()
        toSignIn(onboarding)
        AppRun.tap(onboarding, R.id.buttonFacebook)
        AppRun.relayResult(onboarding)
        assertTrue(AppRun.next(onboarding) is GenericOnboardingActivity)
        assertEquals("facebook.com", AppRun.serverUser()["registration_method"].asString)
    }

    @Test
    fun signInRebuildsTheJourneyFromTheServer() {
        AppRun.serverAccount("+447700900102", """{"extraData":{"currentJourney":"J1","journeys":[{"journeyID":"J1",
            "ivf_type":"LONG","startDate":"2026-11-01T09:00:00","items":[{"nodeId":"content_decide_start_for_down_regulation","timeStamp":"2026-11-01T09:00:00"}]}]}}""")

        // Signing in with the existing account's phone goes to MainActivity and rebuilds journey
        // J1 and its one item locally.
        val end = AppRun.follow(AppRun.signUpByPhone(AppRun.onboarding(), "7700900102", entry = R.id.buttonSignIn)!!)

        assertTrue(end is MainActivity)
        assertEquals("J1", PreferenceHelper.getCurrentJourneyId(context))
        assertFalse(PreferenceHelper.isOnboardingInterrupted(context))
        Realm.getDefaultInstance().use {
            // The protocol type comes over as LONG, the value in the server's journey.
            assertEquals("LONG", it.where(UserJourneyModel::class.java).findFirst()!!.protocolType)
            assertEquals(1, it.where(NewUserJourney::class.java).equalTo("nodeId", "content_decide_start_for_down_regulation").count())
        }
    }

    @Test
    fun clinicCodeSignsUpAClinicUser() {
        // The clinic code screen shows the clinic's name, here Clinic CLIN42.
        val onboarding = AppRun.clinicCode("CLIN42")
        assertEquals("Clinic CLIN42", onboarding.findViewById<TextView>(R.id.textViewClinic).text.toString())

        // The clinic screen's own next button leads to sign-up, leaving the user a clinic-code
        // subscriber with the code stored locally and on the server.
        assertTrue(AppRun.signUpByPhone(onboarding, "7700900103", entry = R.id.buttonNextAccConnClinic) is GenericOnboardingActivity)
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType, PreferenceHelper.subscriptionType(context))
        assertEquals("CLIN42", PreferenceHelper.getClinicCode(context))
        assertEquals("CLIN42", AppRun.serverUser()["clinic_code"].asString)
    }

    @Test
    fun followCodeRegistersAFollower() {
        // A patient's account with no journey body; its follow_code is what the follower enters.
        val parent = AppRun.serverAccount("+447700900104")
        val onboarding = AppRun.onboarding()
        AppRun.tap(onboarding, R.id.textViewHaveACodeClickHere)
        AppRun.enterCode(onboarding, parent["follow_code"].asString)

        AppRun.follow(AppRun.signUpByPhone(onboarding, "7700900105", entry = R.id.buttonNextAccConn)!!)
        assertEquals(USER_TYPE.FOLLOWER.userType, PreferenceHelper.getUser(context).userType)
        // The server links the follower to the patient by the patient's id.
        assertEquals(parent["id"].asInt, AppRun.serverUser()["parent"].asJsonObject["id"].asInt)
        assertEquals("Ana", realmUser().name)
    }

    @Test
    fun scannedQrCodeFillsTheCodeScreen() {
        // The clinic the scanned code names.
        AppRun.server.store.addClinic("QR7", "Scan Clinic")
        val onboarding = AppRun.onboarding()
        AppRun.tap(onboarding, R.id.textViewHaveACodeClickHere)
        // The scan link asks for the camera first; the device grants it.
        val links = arrayListOf<View>()
        // Finds the scan link by its shown text; single fails unless exactly one view has that
        // text.
        shown(onboarding)!!.requireView().findViewsWithText(links, onboarding.getString(R.string.code_verification_scan), View.FIND_VIEWS_WITH_TEXT)
        links.single().performClick()
        val request = shadowOf(onboarding).lastRequestedPermission
        // 201 is the request code the app asked for the camera with, and the result is handed back
        // under it.
        assertEquals(201, request.requestCode)
        // The permission is granted in the shadow as well as reported granted, so a permission
        // check and the callback agree.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        onboarding.onRequestPermissionsResult(201, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        AppRun.run(500)
        assertTrue(shown(onboarding) is ScanQRFragment)

        (onboarding as ScanQRFragment.OnFragmentInteractionListener).scanQRResult(BarcodeResult(Result("QR7", null, null, BarcodeFormat.QR_CODE), null))
        AppRun.run(500)
        // The code field is the first EditText in the code screen's view.
        val code = shown(onboarding)!!.requireView().first(EditText::class.java)!!
        assertEquals("QR7", code.text.toString())
        // Submitting the scanned code shows the name the clinic was added with.
        AppRun.enterCode(onboarding, code.text.toString())
        assertEquals("Scan Clinic", onboarding.findViewById<TextView>(R.id.textViewClinic).text.toString())
    }

    @Test
    fun aSignedInUsersCodeFromThePaywallMakesThemAClinicPatient() {
        AppRun.home("7700900114")
        AppRun.server.store.addClinic("B4CLINIC", "Clinic B4")
        // The launch after home shows the paywall for this unsubscribed user.
        val paywall = AppRun.follow(AppRun.launch())
        AppRun.tap(paywall, R.id.textViewPaywallIHaveACode)
        AppRun.enterCode(paywall, "B4CLINIC")
        // The code is confirmed from the paywall and given two seconds to reach the server.
        AppRun.tap(paywall, R.id.buttonNextAccConnClinic, 2_000)

        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_CLINIC_CODE.userType, PreferenceHelper.subscriptionType(context))
        assertEquals("CLINIC", AppRun.serverUser()["subscription_type"].asString)
    }

    /** The locked step's paywall (an unsubscribed user's home) → the free trial's plans. */
    private fun freeTrialPlans(main: Activity): Activity {
        // The step's own "learn more"; the text blocks above it have theirs.
        main.findViewById<View>(R.id.layoutNoSubAboutThisStep).findViewById<View>(R.id.buttonNoSubLearnMore).performClick()
        // The learn-more tap starts the feature paywall, which is followed and given half a second
        // before its free-trial button is tapped.
        AppRun.run(500)
        val paywall = AppRun.next(main)!!
        AppRun.run(500)
        AppRun.tap(paywall, R.id.buttonPaywallPlusNewFreeTrialTop)
        // Returns the paywall activity, now on the plans.
        return paywall
    }

    @Test
    fun thePlansRestoreThePurchaseTheStoreHolds() {
        // A subscriber on this phone logs out; the store keeps the subscription.
        AppRun.home("7700900116")
        // The monthly purchase stays in the store after the logout.
        val paid = AppRun.buyMonthly() as MainActivity
        AppRun.logOut(paid)

        // Another account on the phone: the locked step's plans find the store's subscription as they
        // open, and restore it.
        val restore = freeTrialPlans(AppRun.home("7700900117"))
        // Let's go on the plans restores the store's subscription to the new account, then leaves
        // the paywall.
        AppRun.tap(restore, R.id.buttonLetsGo, 2_000)

        assertTrue(AppRun.follow(restore) is MainActivity)
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType, PreferenceHelper.subscriptionType(context))
        assertEquals("PAID", AppRun.serverUser()["subscription_type"].asString)
    }

    @Test
    fun aPurchaseOnThePaywallMakesTheSignedInUserPaying() {
        AppRun.home("7700900106")
        // An unsubscribed user's second session offers the paywall; the store approves the purchase.
        assertTrue(AppRun.buyMonthly() is MainActivity)
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType, PreferenceHelper.subscriptionType(context))
        // The server holds a single purchase, the monthly subscription.
        val server = AppRun.serverUser()
        assertEquals("PAID", server["subscription_type"].asString)
        assertEquals(UserServices.MONTHLY_SUBSCRIPTION_ID, server["purchases"].asJsonArray.single().asJsonObject["product"].asString)
    }

    @Test
    fun aFreeTrialFromALockedStepMakesTheUserPaying() {
        // The step's locked part offers the trial: the feature paywall, then the plans.
        val paywall = freeTrialPlans(AppRun.home("7700900107"))
        // The store approves the next purchase, here the yearly plan the trial subscribes to.
        PlayStore.approveNextPurchase()
        AppRun.tap(paywall, R.id.buttonPaywallV2Subscribe, 2_000)
        AppRun.tap(paywall, R.id.buttonLetsGo, 2_000)

        assertTrue(AppRun.follow(paywall) is MainActivity)
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType, PreferenceHelper.subscriptionType(context))
        assertEquals(UserServices.YEARLY_SUBSCRIPTION_ID, AppRun.serverUser()["purchases"].asJsonArray.single().asJsonObject["product"].asString)
    }

    @Test
    fun aPurchaseTheStoreDoesNotCompleteLeavesTheUserUnpaid() {
        AppRun.home("7700900108")
        val paywall = AppRun.follow(AppRun.launch())
        // The purchase starts but the store is not told to approve it, so none completes.
        AppRun.tap(paywall, R.id.buttonPaywallStart, 2_000)

        // The locked layout stays, and the server still says NOSUB with no purchases.
        assertTrue(UserServices.showNoSubLayout(context))
        assertEquals("NOSUB", AppRun.serverUser()["subscription_type"].asString)
        assertEquals(0, AppRun.serverUser()["purchases"].asJsonArray.size())
    }

    @Test
    fun aRefundedSubscriptionIsToldOnTheNextStart() {
        AppRun.home("7700900109")
        // The store refunded the subscription; the server marks the user unsubscribed.
        AppRun.serverPatchUser("""{"subscription_type":"UNSUBSCRIBED"}""")
        // The next start reads the unsubscribed state, stores it and shows the refund toast.
        AppRun.follow(AppRun.launch())

        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType, PreferenceHelper.subscriptionType(context))
        assertEquals(context.getString(R.string.response_purchase_refunded), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun closingThePaywallKeepsTheUserUnpaid() {
        AppRun.home("7700900110")
        val paywall = AppRun.follow(AppRun.launch())
        // Closing the paywall goes to MainActivity without any store purchase.
        AppRun.tap(paywall, R.id.imageViewPaywallClose)

        assertTrue(AppRun.follow(paywall) is MainActivity)
        assertTrue(UserServices.showNoSubLayout(context))
        assertEquals("NOSUB", AppRun.serverUser()["subscription_type"].asString)
        // queryPurchases may give null or an empty list; either means nothing was bought.
        assertTrue(UserServices.queryPurchases().isNullOrEmpty())
    }

    @Test
    fun aFollowerOfAnUnsubscribedPatientIsStopped() {
        // The patient's account has subscription_type UNSUBSCRIBED and one journey step.
        val parent = AppRun.serverAccount("+447700900111", """{"subscription_type":"UNSUBSCRIBED","extraData":{"currentJourney":"J1","journeys":[{"journeyID":"J1",
            "ivf_type":"LONG","startDate":"2026-11-01T09:00:00","items":[{"nodeId":"content_decide_start_for_down_regulation","timeStamp":"2026-11-01T09:00:00"}]}]}}""")
        val onboarding = AppRun.onboarding()
        AppRun.tap(onboarding, R.id.textViewHaveACodeClickHere)
        AppRun.enterCode(onboarding, parent["follow_code"].asString)

        val main = AppRun.follow(AppRun.signUpByPhone(onboarding, "7700900112", entry = R.id.buttonNextAccConn)!!) as MainActivity
        AppRun.run(1_000)
        // A follower of an unsubscribed patient gets the FollowerPurchaseCancelledDialog once
        // MainActivity settles.
        assertTrue(main.supportFragmentManager.findFragmentByTag("FollowerPurchaseCancelledDialog") is CustomPopupFragmentV3)
    }

    @Test
    fun aSubscriptionInItsGracePeriodAsksToUpdateThePayment() {
        AppRun.home("7700900113")
        // The renewal's payment failed: the store reports the subscription in its grace period.
        val main = AppRun.buyMonthly { AppRun.server.store.setPurchaseStatus(AppRun.serverUser()["id"].asInt, "IN_GRACE_PERIOD") } as MainActivity
        // The block given to buyMonthly sets this user's purchase status to IN_GRACE_PERIOD in the
        // fake store; the second after it lets MainActivity show the SubscriptionDialog.
        AppRun.run(1_000)
        assertTrue(main.supportFragmentManager.findFragmentByTag("SubscriptionDialog") is CustomPopupFragment)
    }
}
