/*
 * Posts a fertility treatment start notification each time its broadcast arrives. onReceive passes
 * a non-null context to scheduleNotification, which first registers its own high-importance
 * channel through createChannel. It then builds a notification with fixed English text that opens
 * SplashScreenActivity with a flag extra. Each broadcast posts a new notification under an id
 * taken from the current time.
 */
package com.mellatro.ivf.ui.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import java.util.Calendar

class TreatmentReminderReceiver : BroadcastReceiver() {
    /**
     * This id differs from the medication channel's, so the system keeps separate settings for
     * treatment reminders.
     */
    val CHANNEL_ID = "com.mellatro.ivf.CHANNEL_ID_TREATMENT"
    val CHANNEL_NAME = "Fertility Treatment Reminder"
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("FertilityReminder", "onReceive")
        // A null context ends the call with nothing posted.
        context?.let {
            scheduleNotification(it)
        }

    }

    private fun scheduleNotification(context: Context) {
        // createChannel runs the lambda after setting up the channel; nothing more is needed here,
        // so it is empty.
        createChannel(context){}
        val intent = Intent(context, SplashScreenActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("fertility_treatment_alarm", true)
        // This replaces the flags set above, leaving only FLAG_ACTIVITY_NEW_TASK, which starting
        // an activity from a receiver requires.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()

        // Request code 0 with FLAG_UPDATE_CURRENT makes every treatment reminder resolve to one
        // content PendingIntent.
        val pendingIntent =   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )  else PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val r = context.resources

        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On O and newer, the builder takes the channel id and leaves sound and priority to the
        // channel; older versions set both directly.
        val mNotification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              Notification.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle("Fertility Treatment Starts")
                .setShowWhen(true)
                .setContentText("Your fertility treatment has begun")
                  .build()

        } else {
            val builder = Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle("Fertility Treatment Starts")
                .setShowWhen(true)
                .setSound(soundUri)
                .setContentText("Your fertility treatment has begun")

              builder.build()
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // set unique id notification
        val random = System.currentTimeMillis().toInt()

        notificationManager.notify(random, mNotification)
    }

    /**
     * Creates or updates the treatment channel on O and newer, then runs work on every version.
     */
    private fun createChannel(context: Context, work: ()->Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val mChannel = NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
            )

            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = "Fertility Treatment starts Today"
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)

        }
        work()
    }
}
