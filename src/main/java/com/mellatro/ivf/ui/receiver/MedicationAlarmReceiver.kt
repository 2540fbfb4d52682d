/*
 * Handles medication alarm broadcasts and turns each one into a posted reminder notification. In
 * the test branch, onReceive posts a fixed test notification. Otherwise it opens Realm and, only
 * for a logged-in user with a stored journey id, looks up a matching undeleted dose scheduled for
 * today; a dose with notifications enabled and not yet taken goes to scheduleNotification. Both
 * posting paths first register the shared high-importance channel through createChannel, then
 * build a launch intent to SplashScreenActivity and post under an id taken from the current time.
 * The reminder path also attaches skip, snooze and taken buttons that broadcast to
 * MedicationActionsReceiver with the dose id, the name and the notification id.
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
import androidx.core.app.NotificationCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.PreferenceHelper.get
import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.realm.Realm
import java.util.Calendar
import org.joda.time.DateTime

class MedicationAlarmReceiver : BroadcastReceiver() {

    /**
     * Action strings for the three buttons; the button intents share a component and a request
     * code, so these strings are what tell them apart.
     */
    private val ACTION_SNOOZE = "SNOOZE"
    private val ACTION_SKIP = "SKIP"
    private val ACTION_TAKEN = "TAKEN"

    companion object {
        /**
         * Both posting paths use this one channel id, so medication and test notifications land in
         * the same channel; each createChannel call re-registers it under this id.
         */
        const val CHANNEL_ID = "com.mellatro.ivf.CHANNEL_ID"
        const val CHANNEL_NAME = "Medications"
    }
    /**
     * Holds the last notification built; both posting paths assign it before calling notify, so it
     * is never read before it is set.
     */
    private lateinit var mNotification: Notification

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("ALARM RECEIVER")
        // code to show the notification
        val medicationName = intent.getStringExtra("name")
        val medicationId = intent.getStringExtra("id")
        // The flag defaults to false, so an intent without it takes the Realm lookup path.
        val isTest = intent.getBooleanExtra("test", false)
        // Journey id from the default preferences, with an empty string as the default; an empty
        // or null value skips the lookup below.
        val journeyId: String? = PreferenceHelper.defaultPrefs(context).let { it[PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, ""] }

        if (!isTest) {
            // Opened for the lookup and closed at the end of this branch, whether or not the user
            // is logged in or a dose is found.
            val realm = Realm.getDefaultInstance()
            if (PreferenceHelper.isLoggedIn(context)) {
                if(!journeyId.isNullOrEmpty()) {
                    // Today's window runs from 00:00:00.000 to 23:59:59.999 local time; for an
                    // alarm at 14:30, any dose whose timeToTake falls on that same day matches,
                    // since Realm's between includes both ends.
                    val startToday = DateTime.now().withTimeAtStartOfDay()
                    val startTomorrow = startToday.withTime(23, 59,59,999).toDate()

                    // findFirst gives one matching record or null; a missing id or no match posts
                    // nothing.
                    val medications =
                        realm.where(UserMedication::class.java)
                            .equalTo("id", medicationId)
                            .equalTo("deleted", false)
                            .between("timeToTake", startToday.toDate(), startTomorrow)
                            .equalTo("journeyId", journeyId)
                            .findFirst()
                    medications?.let {
                        // A reminder is posted only when reminders are on for this dose and it is
                        // not yet marked taken, so a dose taken before the alarm fires stays
                        // silent.
                        if (it.notificationEnabled && !it.medTaken) {
                            scheduleNotification(
                                context,
                                it.medication!!.brandName,
                                medicationId
                            )
                        }
                    }
                }
            }
            realm.close()
        } else {
            // Test broadcasts bypass the login check, the journey check and Realm entirely.
            scheduleTestNotification(context)
        }
    }

    /**
     * Shows the reminder notification for a medication
     */
    private fun scheduleNotification(
        context: Context,
        medicationName: String?,
        medicationId: String?
    ) {
        // The try covers channel creation, analytics and posting; an IllegalStateException
        // anywhere in it ends the method with nothing posted.
        try {
            createChannel(context, medicationName, false)
            // The sent event is tracked before the notification is built, so a failure later in
            // the try still counts as sent.
            getMixpanel(context).track(context.resources.getString(R.string.notif_sent_view))

            val intent = Intent(context, SplashScreenActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // These extras tell the launch activity that it was opened from a medication reminder,
            // and they carry the title and message shown.
            intent.putExtra("medicine_alarm", true)

            val title1 = context.resources.getString(R.string.medication_notification_title)
            val content1 = context.resources.getString(R.string.medication_notification_content, medicationName)

            intent.putExtra("title", title1)
            intent.putExtra("message", content1)
            intent.putExtra("notification", true)
            // This assignment replaces the flags set above, so the launch intent carries only
            // FLAG_ACTIVITY_NEW_TASK, which starting an activity from a receiver's context
            // requires.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()

            // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder resolve to one content
            // PendingIntent, so each new reminder rewrites its extras. FLAG_IMMUTABLE exists from
            // M, hence the version check.
            val pendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ) else PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val r = context.resources

            val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


            // set unique id notification
            val unique_id = System.currentTimeMillis().toInt()


            // Handle Notification Action table
            val actionSkipIntent = Intent(context, MedicationActionsReceiver::class.java)
            // Each button intent carries the dose id, the name and this notification's id, so the
            // action receiver knows which dose and which notification the tap came from.
            actionSkipIntent.action = ACTION_SKIP
            actionSkipIntent.putExtra("id", medicationId)
            actionSkipIntent.putExtra("name", medicationName)
            actionSkipIntent.putExtra("NotificationId", unique_id)


            // Each reminder's actions take its notification id as their request code, so that
            // FLAG_UPDATE_CURRENT keeps an earlier reminder's extras; the three differ by action.
            val skipPendingIntent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(context, unique_id, actionSkipIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) else PendingIntent.getBroadcast(context, unique_id, actionSkipIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

            val medicationSnoozeIntent = Intent(context, MedicationActionsReceiver::class.java)
            medicationSnoozeIntent.action = ACTION_SNOOZE
            medicationSnoozeIntent.putExtra("id", medicationId)
            medicationSnoozeIntent.putExtra("name", medicationName)
            medicationSnoozeIntent.putExtra("NotificationId", unique_id)

            val snoozePendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
                context,
                unique_id,
                medicationSnoozeIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ) else PendingIntent.getBroadcast(
                context, unique_id, medicationSnoozeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val medicationTakenIntent = Intent(context, MedicationActionsReceiver::class.java)
            medicationTakenIntent.action = ACTION_TAKEN
            medicationTakenIntent.putExtra("id", medicationId)
            medicationTakenIntent.putExtra("name", medicationName)
            medicationTakenIntent.putExtra("NotificationId", unique_id)

            val takenPendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
                context,
                unique_id,
                medicationTakenIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ) else PendingIntent.getBroadcast(
                context, unique_id, medicationTakenIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // NotificationCompat.Builder is used on all versions; on O and newer the channel's
            // importance governs, and PRIORITY_MAX takes effect only on older releases.
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(title1)
                .setShowWhen(true)
                .setContentText(content1)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_notification, r.getString(R.string.medication_notification_skip), skipPendingIntent)
                .addAction(R.drawable.ic_notification, r.getString(R.string.medication_notification_snooze), snoozePendingIntent)
                .addAction(R.drawable.ic_notification, r.getString(R.string.medication_notification_taken), takenPendingIntent)
            mNotification = builder.build()
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Posting under unique_id adds a new notification instead of replacing an earlier
            // reminder.
            notificationManager.notify(unique_id, mNotification)

        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Posts a fixed test reminder with no buttons and no analytics, using the same channel and
     * launch intent setup as real reminders; unlike scheduleNotification, it catches no
     * exceptions.
     */
    private fun scheduleTestNotification(context: Context) {
        createChannel(context, "Test", true)

        val intent = Intent(context, SplashScreenActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("medicine_alarm", true)

        val title1 = context.resources.getString(R.string.medication_notification_title)
        val content1 = "This is a test notification"

        intent.putExtra("title", title1)
        intent.putExtra("message", content1)
        intent.putExtra("notification", true)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()

        val pendingIntent =   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )  else PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val r = context.resources

        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // From O onward, sound and importance come from the channel, so the compat builder sets no
        // sound; older versions use the framework builder with the default notification sound and
        // max priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(title1)
                .setShowWhen(true)
                .setContentText(content1)
                .setPriority(Notification.PRIORITY_HIGH)

            mNotification = builder.build()

        } else {
            val builder = Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title1)
                .setShowWhen(true)
                .setSound(soundUri)
                .setContentText(content1)

            mNotification = builder.build()
        }

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // set unique id notification
        val random = System.currentTimeMillis().toInt()

        notificationManager.notify(random, mNotification)
    }

    /**
     * Registers or updates the shared channel on O and newer, and does nothing on older versions.
     * Because the id is fixed, the latest call sets the channel description seen in system
     * settings: either this medication's reminder text or the test string.
     */
    private fun createChannel(context: Context, medicationName: String?, isTest: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Calling toString on a null name puts the text null into the message.
            val message = if (!isTest) context.resources.getString(
                R.string.medication_notification_content,
                medicationName.toString()
            ) else context.resources.getString(R.string.testRedminder_title)

            val mChannel = NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
            )

            mChannel.enableVibration(true)
            mChannel.setShowBadge(true)
            mChannel.enableLights(true)
            // A parsed color string used for the notification light on devices that have one.
            mChannel.lightColor = Color.parseColor("#e8334a")
            mChannel.description = message
            // Public visibility lets the full content show on the lock screen.
            mChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(mChannel)

        }
    }

    /**
     * Returns the Mixpanel instance for this context and identifies its people profile with the
     * current distinct id before returning; !! turns a null instance into an exception.
     */
    fun getMixpanel(context: Context): MixpanelAPI {
        val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", false)!!
        mixpanel.people.identify(mixpanel.distinctId)
        return mixpanel
    }

    /**
     * Builds the three button PendingIntents for a given notification id in the same way as
     * scheduleNotification, then hands them to work in skip, snooze, taken order. They share a
     * request code and a target component, so only their action strings keep them from resolving
     * to one PendingIntent.
     */
    private fun getNotificationActions(
        context: Context,
        medicationId: String?,
        medicationName: String?,
        notificationId: Int,
        work: (PendingIntent, PendingIntent, PendingIntent)->Unit
    ) {
        // Handle Notification Action table
        val actionSkipIntent = Intent(context, MedicationActionsReceiver::class.java)
        actionSkipIntent.action = ACTION_SKIP
        actionSkipIntent.putExtra("id", medicationId)
        actionSkipIntent.putExtra("name", medicationName)
        actionSkipIntent.putExtra("NotificationId", notificationId)


        val skipPendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(context, notificationId, actionSkipIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) else PendingIntent.getBroadcast(context, notificationId, actionSkipIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val medicationSnoozeIntent = Intent(context, MedicationActionsReceiver::class.java)
        medicationSnoozeIntent.action = ACTION_SNOOZE
        medicationSnoozeIntent.putExtra("id", medicationId)
        medicationSnoozeIntent.putExtra("name", medicationName)
        medicationSnoozeIntent.putExtra("NotificationId", notificationId)

        val snoozePendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
            context,
            notificationId,
            medicationSnoozeIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        ) else PendingIntent.getBroadcast(
            context, notificationId, medicationSnoozeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val medicationTakenIntent = Intent(context, MedicationActionsReceiver::class.java)
        medicationTakenIntent.action = ACTION_TAKEN
        medicationTakenIntent.putExtra("id", medicationId)
        medicationTakenIntent.putExtra("name", medicationName)
        medicationTakenIntent.putExtra("NotificationId", notificationId)

        val takenPendingIntent =if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
            context,
            notificationId,
            medicationTakenIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        ) else PendingIntent.getBroadcast(
            context, notificationId, medicationTakenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        work(skipPendingIntent,snoozePendingIntent,takenPendingIntent)
    }
}
