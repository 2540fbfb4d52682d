package com.mellatro.ivf.ui

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.forum.models.ForumNotification
import com.mellatro.ivf.ui.syncmanager.SyncWorker
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.MellatroFirebaseMessagingService
import io.realm.Realm
import org.junit.Assert.assertEquals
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
    private val context = RuntimeEnvironment.getApplication()

    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    @Test
    fun aNewDayQueuesTheSync() {
        AppRun.home("7700900601")
        context.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        AppRun.run(500)

        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("IVF_SYNC").get()
        assertTrue(work.single().tags.contains(SyncWorker::class.java.name))
    }

    @Test
    fun aForumPushIsShownAndItsTapStoresTheNotification() {
        AppRun.clinicHome("L3CLINIC", "7700900602")
        val date = """{"date":"2026-12-14T10:00:00.000Z"}"""
        Robolectric.setupService(MellatroFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(
            "arguments" to """{"post":1,"actor_name":"Bo"}""", "title" to "New post", "detail" to "Bo wrote a post",
            "created" to date, "updated" to date, "id" to "77", "actor_profile_image" to "https://images.example/bo.png")))

        val push = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New post", push.extras.getString("android.title"))
        val end = AppRun.follow(AppRun.start(shadowOf(push.contentIntent).savedIntent))
        assertTrue(end is MainActivity)
        AppRun.runUntil { Realm.getDefaultInstance().use { it.where(ForumNotification::class.java).equalTo("id", 77).count() == 1L } }
        Realm.getDefaultInstance().use {
            assertEquals("https://images.example/bo.png", it.where(ForumNotification::class.java).equalTo("id", 77).findFirst()!!.profileImage)
        }
    }

    @Test
    fun aLostNetworkIsToldAndItsReturnRecorded() {
        val main = AppRun.home("7700900603")
        AppRun.tap(main, R.id.navCommunity, 1_000)
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val state = (context as IVFApplication).currentNetworkState

        // As on a device, the callback first hears of the network there is.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        AppRun.run(500)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        AppRun.run(500)
        assertEquals(AppUtil.NetworkState.LOST, state.value!!.newState)
        assertTrue(main.window.decorView.shows(context.getString(R.string.community_toastsSnackbar_networkLostPleaseTryAgainLater)))

        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        AppRun.run(500)
        assertEquals(AppUtil.NetworkState.AVAILABLE, state.value!!.newState)
    }
}
