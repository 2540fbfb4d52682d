/*
 * Turns an incoming broadcast into a high-priority notification that opens the splash screen, but
 * only while the user is logged in. onReceive reads the title, detail and type extras and hands
 * them to fireForumNotification. That method first makes sure the channel exists, then builds a
 * PendingIntent and posts the notification. On Android O and later it uses NotificationCompat with
 * CHANNEL_ID, and the POST_COMMENT sound is set on the channel. Below O it uses the platform
 * builder and sets the sound on the notification itself.
 */
package com.mellatro.ivf.ui.forum.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import java.util.Calendar

class NotificationUpdateReceiver : BroadcastReceiver() {

    companion object {
        const val CHANNEL_ID = "com.mellatro.ivf.CHANNEL_ID"
        const val CHANNEL_NAME = "ForumNotificatios"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("ALARM RECEIVER")
        // When logged out the broadcast is dropped: no channel is made and nothing is posted.
        if (PreferenceHelper.isLoggedIn(context)) {
            val notificationTitle = intent.getStringExtra("notification_title")
            val notificationDetail = intent.getStringExtra("notification_detail")
            val notificationType = intent.getStringExtra("notification_type")
            fireForumNotification(context, notificationTitle, notificationDetail, notificationType)
        }
    }

    private fun fireForumNotification(context: Context, notificationTitle: String?, localizedDetail: String?, notificationType: String?) {
        // Runs before building, because on Android O and later a notification for CHANNEL_ID needs
        // that channel registered first.
        createChannel(context, notificationTitle, notificationType)

        val contentIntent = Intent(context, SplashScreenActivity::class.java)
        contentIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The splash screen receives notification_alarm = true when launched from this
        // notification.
        contentIntent.putExtra("notification_alarm", true)
        contentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        var pendingIntent: PendingIntent
        // FLAG_IMMUTABLE exists only from API 23 (M). With request code 0 and FLAG_UPDATE_CURRENT,
        // every notification shares one PendingIntent whose extras are replaced each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        context.resources

        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notification: Notification
        // On O and later, heads-up behaviour comes from the channel's IMPORTANCE_HIGH. The
        // builder's priority only matters on older devices reached through NotificationCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setShowWhen(true)
                .setContentText(localizedDetail)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
        } else {
            // Before O there are no channels, so priority, and for POST_COMMENT the sound, are set
            // directly on the notification.
            notification = Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(notificationTitle)
                .setShowWhen(true)
                .setContentText(localizedDetail)
                .build()

            // This is a case-sensitive match. A null or differently cased type gets no explicit
            // sound.
            if (notificationType.equals("POST_COMMENT", false)) {
                notification.sound = defaultSound
            }
        }

        // The id is the current time in milliseconds truncated to Int, so separate broadcasts
        // almost always get different ids and stack instead of replacing each other.
        val service = context.getSystemService(Context.NOTIFICATION_SERVICE)
        (service as NotificationManager).notify(System.currentTimeMillis().toInt(), notification)
    }

    @Suppress("DEPRECATION")
    private fun createChannel(context: Context, medicationName: String?, notificationType: String?) {
        // Channels exist only from API 26; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = CHANNEL_NAME
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)

            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.parseColor("#e8334a")
            // The channel description is taken from the notification title passed in.
            mChannel.description = medicationName
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            // Only the POST_COMMENT type sets the default notification sound and default audio
            // attributes on the channel explicitly.
            if (notificationType == "POST_COMMENT") {
                val attributes = Notification.AUDIO_ATTRIBUTES_DEFAULT
                val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                mChannel.setSound(sound, attributes)
            }
            notificationManager.createNotificationChannel(mChannel)
        }
    }

}
