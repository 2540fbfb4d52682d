/*
 * Turns each incoming push into a shared LiveData signal and, for a logged-in user, a system
 * notification. onMessageReceived first posts true to notificationReceived, which any observer of
 * the companion can read, and then stops if the user isn't logged in. Otherwise it makes sure the
 * channel exists, copies every data entry into extras of an intent for SplashScreenActivity, wraps
 * that intent in a PendingIntent and posts the notification with the data's title and detail.
 */
package com.mellatro.ivf.ui.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import com.mellatro.ivf.ui.forum.utils.NotificationUpdateReceiver

/**
 * Receives forum pushes: flags the new notification for the screens that show the bell, and
 * posts a system notification that opens the splash screen with the push data as extras.
 */
class MellatroFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Process-wide flag held in the companion; postValue is used because FCM calls
         * onMessageReceived off the main thread.
         */
        val notificationReceived = MutableLiveData<Boolean>(false)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        notificationReceived.postValue(true)
        // The flag is raised even when logged out; only the system notification is skipped.
        if (!PreferenceHelper.isLoggedIn(this)) return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, and creating one whose ID already exists raises no
            // error, so calling this on every push keeps it present.
            manager.createNotificationChannel(NotificationChannel(NotificationUpdateReceiver.CHANNEL_ID,
                NotificationUpdateReceiver.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
        }
        val intent = Intent(this, SplashScreenActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        message.data.forEach { (key, value) -> intent.putExtra(key, value) }
        // The data map's hash is the request code, so pushes with equal data share one
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras; the same hash as
        // notification ID makes an identical push replace its earlier notification instead of
        // adding another.
        val pendingIntent = PendingIntent.getActivity(this, message.data.hashCode(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, NotificationUpdateReceiver.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["detail"])
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(message.data.hashCode(), notification)
    }
}
