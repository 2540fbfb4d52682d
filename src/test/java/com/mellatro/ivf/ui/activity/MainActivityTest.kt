package com.mellatro.ivf.ui.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.fragments.UpdatedTermsFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app shell and the home tab: A3–A7, D1–D8. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun homeShowsTodaysStepAndRegistersForPush() {
        val main = AppRun.home("7700900301")

        val step = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ContentFragment>().single()
        assertEquals("Egg retrieval", step.requireView().findViewById<TextView>(R.id.textViewContentTitle).text.toString())
        Realm.getDefaultInstance().use {
            assertEquals(1, it.where(NewUserJourney::class.java).equalTo("nodeId", "content_start_hormone_simulation").count())
        }
        // A6: the push token reached the server, and is kept so that it isn't sent again.
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(token, AppRun.serverUser()["fcmId"].asString)
        assertEquals(token, PreferenceHelper.getUser(context).fcmId)
    }

    @Test
    fun firstStartShowsTheTourOnceAndTellsTheServer() {
        val main = AppRun.home("7700900302")
        AppRun.run(3_500)
        val tour = main.supportFragmentManager.findFragmentByTag("TutorialNewFeature") as DialogFragment
        tour.requireView().findViewById<TextView>(R.id.textViewNotNow).performClick()
        AppRun.run(1_000)

        assertTrue(PreferenceHelper.isTutorialShown(context))
        assertTrue(AppRun.serverUser()["tutorial_main"].asBoolean)
    }

    @Test
    fun signingInWithTermsNotYetAcceptedAsksForThemFirst() {
        // An account made on another phone, before the current terms.
        AppRun.serverAccount("+447700900303", """{"extraData":{"currentJourney":"J5","journeys":[{"journeyID":"J5",
            "ivf_type":"LONG","startDate":"2026-11-01T09:00:00","items":[]}]}}""")
        val main = AppRun.follow(AppRun.signUpByPhone(AppRun.onboarding(), "7700900303", entry = R.id.buttonSignIn)!!) as MainActivity
        AppRun.run(1_000)
        val terms = main.supportFragmentManager.findFragmentById(R.id.content_layout) as UpdatedTermsFragment
        assertEquals(2, AppRun.serverGet("users/check-agreement")["agreements_to_be_accepted"].asJsonArray.size())

        terms.requireView().findViewById<CompoundButton>(R.id.toggleAgreeSms).isChecked = true
        terms.requireView().findViewById<View>(R.id.buttonPostAgreement).performClick()
        assertTrue(AppRun.next(main) is MainActivity)
        assertTrue(main.isFinishing)
        assertEquals(0, AppRun.serverGet("users/check-agreement")["agreements_to_be_accepted"].asJsonArray.size())
    }

    @Test
    fun remoteConfigSetsTheClinicsLanguageAndSignsOutAListedUser() {
        AppRun.server.store.addClinic("A3CLINIC", "Remote Clinic")
        val onboarding = AppRun.onboarding()
        AppRun.tap(onboarding, R.id.textViewHaveACodeClickHere)
        AppRun.enterCode(onboarding, "A3CLINIC")
        AppRun.home("7700900304", onboarding, R.id.buttonNextAccConnClinic)
        assertNotEquals("sv", PreferenceHelper.getLanguage(context))

        // The console sets Swedish for this clinic's patients.
        FirebaseRemoteConfig.publish("clinic_id", PreferenceHelper.getClinicId(context).toString())
        FirebaseRemoteConfig.publish("default_language_swedish", "true")
        assertTrue(AppRun.follow(AppRun.launch()) is MainActivity)
        assertEquals("sv", PreferenceHelper.getLanguage(context))

        // The console lists this user for a remote logout.
        FirebaseRemoteConfig.publish("user_logout_enabled", "[${PreferenceHelper.getUser(context).id}]")
        val start = AppRun.follow(AppRun.launch())
        // Signed out, with the app's data cleared: the app is back at its start.
        assertFalse(PreferenceHelper.isLoggedIn(context))
        assertTrue(start is IntroActivity || start is OnboardingActivity)
    }

    @Test
    fun anAccountRemovedOnTheServerIsSignedOut() {
        AppRun.home("7700900305")
        AppRun.server.store.removeUser(PreferenceHelper.getUser(context).id)
        AppRun.server.store.publishContent()
        // The next start's background sync finds the account gone ...
        AppRun.follow(AppRun.launch())
        AppRun.run(5_000)
        // ... and the start after it says so, and signs out.
        val main = AppRun.follow(AppRun.launch()) as MainActivity
        AppRun.run(500)
        (main.supportFragmentManager.findFragmentByTag("ForcefulLogoutDialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.buttonFooterPositive).performClick()

        assertTrue(AppRun.follow(main) is OnboardingActivity)
        assertFalse(PreferenceHelper.isLoggedIn(context))
    }
}
