/*
 * Robolectric tests of work the platform starts without a tap: a date-change broadcast that queues
 * the sync, a forum push received by the messaging service, and network callbacks that drive the
 * lost-network snackbar. Each test first brings the app to a signed-in state through AppRun. It
 * then fires the platform event and advances app time with AppRun.run or AppRun.runUntil. Last, it
 * checks WorkManager, the default Realm, the fake server or the shown views. The tests keep no
 * state of their own, and each signs in with a different phone number.
 */
package com.mellatro.ivf.ui

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mellatro.ivf.ui.forum.fragments.NotificationListFragment
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.fragments.ContentFragment
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.NewUserJourneyFollower
import com.mellatro.ivf.ui.personalboard.model.PersonalBoard
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the platform starts: the date-change sync, a forum push, the network banner (L2–L4). */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
    /**
     * The Robolectric application, used for broadcasts, system services, WorkManager and
     * preferences.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Walks the view tree depth first and reports whether any TextView's text equals the string
     * exactly; a view that is neither a TextView nor a ViewGroup never matches.
     */
    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    @Test
    fun aNewDayQueuesTheSync() {
        AppRun.home("7700900601")
        // The start's sync ran and set the next one two minutes on.
        val sync = WorkManager.getInstance(context)
        // Picks the first IVF_SYNC work item still ENQUEUED, or null; it is a lambda so each call
        // queries WorkManager again instead of reading a stale list.
        val waiting = { sync.getWorkInfosForUniqueWork("IVF_SYNC").get().firstOrNull { it.state == WorkInfo.State.ENQUEUED } }
        // Waits until the start's sync has queued its successor, so there is a waiting item whose
        // id can be kept.
        AppRun.runUntil { waiting() != null }
        // The id is kept because the check is that this exact item is no longer enqueued, not
        // merely that some item is.
        val next = waiting()!!.id
        // ACTION_DATE_CHANGED is the broadcast the system sends when the date rolls over; sending
        // it through the context reaches the app's registered receiver.
        context.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        AppRun.run(500)

        // The date change's sync replaces the waiting one.
        assertTrue(sync.getWorkInfosForUniqueWork("IVF_SYNC").get().none { it.id == next && it.state == WorkInfo.State.ENQUEUED })
    }

    /**
     * Opens the default Realm, runs the read and closes the instance through use; callers return
     * counts or plain values, never live Realm objects that would outlive the instance.
     */
    private fun <T> realm(read: (Realm) -> T): T = Realm.getDefaultInstance().use(read)

    /** The next day's sync. */
    private fun aNewDaysSync() {
        // Publishes content on the fake server before the date-change broadcast starts the sync.
        AppRun.server.store.publishContent()
        context.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
    }

    @Test
    fun theSyncSendsTheJourneyAndBringsAnotherPhonesStepAndBoard() {
        val main = AppRun.home("7700900604")
        // The user's other phone made a board: the start's sync brings it with its last step.
        AppRun.serverPost("boards", """{"board":{"id":"other-phone-board","boardType":"TEXT","freeText":"Day one"}}""")
        // Waits until exactly one board with that id is stored locally, which shows the start's
        // sync pulled it down.
        AppRun.runUntil { realm { it.where(PersonalBoard::class.java).equalTo("id", "other-phone-board").count() == 1L } }
        // Tapping the step's footer moves this phone's journey a step on, so the sync has a local
        // step to send up.
        main.shown(ContentFragment::class.java)!!.requireView().findViewById<View>(R.id.layoutFooterContainer).performClick()
        AppRun.run(1_000)
        // The other phone went a step on.
        val journey = PreferenceHelper.getCurrentJourneyId(context)
        // Finds the single journey in the user's extra data whose journeyID is the current one and
        // returns its items; single throws if that journey is missing or repeated.
        fun steps(history: JsonObject) = history["journeys"].asJsonArray.map { it.asJsonObject }.single { it["journeyID"].asString == journey }["items"].asJsonArray
        // The history is changed in place and sent back whole, so the server copy gains one item
        // stamped as if it came from the other phone.
        val history = AppRun.serverUser()["extra_data"].asJsonObject
        steps(history).add(JsonParser.parseString("""{"nodeId":"content_day_for_et","timeStamp":"2026-12-14T10:00:00+0000"}"""))
        AppRun.serverPatchUser("""{"extraData":$history}""")

        aNewDaysSync()
        // Lists the node ids of the server's journey, reading the server again on each call.
        fun serverSteps() = steps(AppRun.serverUser()["extra_data"].asJsonObject).map { it.asJsonObject["nodeId"].asString }
        // Waits until the server holds the step this phone took, which only the sync sends up.
        AppRun.runUntil { serverSteps().contains("content_day_for_opu_day_0") }

        // Still one board: the second sync does not store the other phone's board twice.
        assertEquals(1, realm { it.where(PersonalBoard::class.java).equalTo("id", "other-phone-board").count() })
        // Local steps are keyed by the journey id followed by the node id, so this finds the step
        // taken on the other phone.
        assertEquals(1, realm { it.where(NewUserJourney::class.java).equalTo("id", journey + "content_day_for_et").count() })
        // Both steps stay on the server, so the upload did not overwrite the other phone's step;
        // the list is the failure message.
        assertTrue(serverSteps().toString(), serverSteps().containsAll(listOf("content_day_for_opu_day_0", "content_day_for_et")))
    }

    @Test
    fun aFollowersSyncBringsThePatientsNextStep() {
        // Builds the extraData body of a single LONG journey J1 whose items are the given nodes,
        // all with the same timestamp; two node names give a two-item items array.
        fun journey(vararg nodes: String) = """{"extraData":{"currentJourney":"J1","journeys":[{"journeyID":"J1","ivf_type":"LONG",
            "startDate":"2026-11-01T09:00:00","items":[${nodes.joinToString { """{"nodeId":"$it","timeStamp":"2026-11-01T09:00:00"}""" }}]}]}}"""
        // The patient's account, whose follow_code the follower enters below.
        val parent = AppRun.serverAccount("+447700900605", journey("content_decide_start_for_down_regulation"))
        val onboarding = AppRun.onboarding()
        AppRun.tap(onboarding, R.id.textViewHaveACodeClickHere)
        AppRun.enterCode(onboarding, parent["follow_code"].asString)
        AppRun.follow(AppRun.signUpByPhone(onboarding, "7700900606", entry = R.id.buttonNextAccConn)!!)
        // The patient goes a step on, on her own phone.
        AppRun.serverAccount("+447700900605", journey("content_decide_start_for_down_regulation", "content_start_hormone_simulation"))

        // The follower's sync runs on the date change and fetches the patient's new step.
        aNewDaysSync()
        // The follower's copy of a step is keyed J1 followed by the node id, here the patient's
        // new step.
        AppRun.runUntil { realm { it.where(NewUserJourneyFollower::class.java).equalTo("id", "J1content_start_hormone_simulation").count() == 1L } }
        // The journey step's push comes half a second after its fetch.
        val pushed = System.currentTimeMillis() + 2_000
        AppRun.runUntil { System.currentTimeMillis() > pushed }

        // Still exactly one: the push did not store the step a second time.
        assertEquals(1, realm { it.where(NewUserJourneyFollower::class.java).equalTo("id", "J1content_start_hormone_simulation").count() })
        // The patient's journey, which the follower keeps, isn't sent as the follower's own.
        assertFalse(AppRun.serverUser().has("extra_data"))
    }

    @Test
    fun aForumPushIsShownAndItsTapStoresTheNotification() {
        // A clinic user's home, set up before the push arrives.
        AppRun.clinicHome("L3CLINIC", "7700900602")
        val date = """{"date":"2026-12-14T10:00:00.000Z"}"""
        // Builds the service as Robolectric does and hands it a message whose data map carries the
        // forum fields; id 77 is the notification looked up in Realm below.
        Robolectric.setupService(MellatroFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(
            "arguments" to """{"post":1,"actor_name":"Bo"}""", "title" to "New post", "detail" to "Bo wrote a post",
            "created" to date, "updated" to date, "id" to "77", "actor_profile_image" to "https://images.example/bo.png")))

        // single fails unless the service posted exactly one notification.
        val push = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // android.title is the extras key a Notification keeps its title under.
        assertEquals("New post", push.extras.getString("android.title"))
        // Starts the activity held by the notification's PendingIntent, as a tap would, and
        // follows the app to where it settles.
        val end = AppRun.follow(AppRun.start(shadowOf(push.contentIntent).savedIntent))
        assertTrue(end is MainActivity)
        // The tap's work stores the notification; the wait ends once one row with id 77 exists.
        AppRun.runUntil { Realm.getDefaultInstance().use { it.where(ForumNotification::class.java).equalTo("id", 77).count() == 1L } }
        Realm.getDefaultInstance().use {
            // The message's actor_profile_image is kept as the stored notification's profileImage.
            assertEquals("https://images.example/bo.png", it.where(ForumNotification::class.java).equalTo("id", 77).findFirst()!!.profileImage)
        }
        // The forum's bell lists it once, though the tap's work reports it again.
        AppRun.tap(end, R.id.navCommunity, 3_000)
        // The alert button opens the forum's notification list.
        end.findViewById<View>(R.id.fabAlertButton).performClick()
        AppRun.run(2_000)
        val list = (end as MainActivity).shown(NotificationListFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvCommunityNotifications)
        // One row, although the tap's work reported the notification again.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aLostNetworkIsToldAndItsReturnRecorded() {
        val main = AppRun.home("7700900603")
        AppRun.tap(main, R.id.navCommunity, 1_000)
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        // The application's network-state holder, taken before the callbacks fire; its value is
        // read after each one to see the latest change.
        val state = (context as IVFApplication).currentNetworkState

        // As on a device, the callback first hears of the network there is.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        AppRun.run(500)
        // Losing the network every callback was told of should move the state to LOST and show the
        // snackbar.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        AppRun.run(500)
        assertEquals(AppUtil.NetworkState.LOST, state.value!!.newState)
        // The snackbar's text is looked for anywhere under the window's decor view, not by a view
        // id.
        assertTrue(main.window.decorView.shows(context.getString(R.string.community_toastsSnackbar_networkLostPleaseTryAgainLater)))

        // The network's return goes through the same callbacks and should move the state back to
        // AVAILABLE.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        AppRun.run(500)
        assertEquals(AppUtil.NetworkState.AVAILABLE, state.value!!.newState)
    }
}
