package com.mellatro.ivf.ui.activity

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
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
}
