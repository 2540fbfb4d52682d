/*
 * Handles the action buttons of a medication notification. SNOOZE re-arms an alarm to
 * MedicationAlarmReceiver for the same name and dose id ten hours later. TAKEN sets medTaken on
 * the matching dose due today in Realm. Every action then cancels the notification by its id. Both
 * paths rely on extras carried by the intent: id and name for snooze, id for taken.
 */
package com.mellatro.ivf.ui.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper

import io.realm.Realm

import java.util.Calendar

import org.joda.time.DateTime

class MedicationActionsReceiver: BroadcastReceiver() {

    private val ACTION_SNOOZE = "SNOOZE"
    private val ACTION_SKIP = "SKIP"
    private val ACTION_TAKEN = "TAKEN"
    private val EXTRA_NOTIFICATION_ID = "NotificationId"

    override fun onReceive(context: Context, intent: Intent) {
        // A missing NotificationId extra defaults to 0, and the notification with that id is still
        // cancelled at the end.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)
        val uId = intent.getStringExtra("id")
        val name = intent.getStringExtra("name")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // SKIP and any other action only reach the cancel below and change no data.
        if (intent.action == ACTION_SNOOZE) {
            if (name != null && uId != null) {
                // 3600000 ms is one hour, so the snooze fires 36,000,000 ms, ten hours, from now;
                // the product fits in Int before it is widened to Long.
                val myTime: Long = System.currentTimeMillis() + 3600000 * 10
                snoozeAction(context, myTime, name, uId)
            }
        } else if (intent.action == ACTION_TAKEN) {
            takenAction(context, uId)

        }
        notificationManager.cancel(notificationId)
    }


    /**
     * isContinuous defaults to false, so a snooze sets a single alarm clock; true instead
     * registers an inexact daily repeat starting at timeToTake.
     */
    private fun snoozeAction(context: Context, timeToTake: Long?, medicineName: String?, id: String?, isContinuous: Boolean = false){
        try {
            val receiver = ComponentName(
                context,
                AlarmBootReceiver::class.java
            )
            // Enables the AlarmBootReceiver component; DONT_KILL_APP keeps the app process running
            // while its state changes.
            context.packageManager.setComponentEnabledSetting(
                receiver, PackageManager
                    .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
            )
            val currentTime: Long = Calendar.getInstance().timeInMillis
            // toInt keeps the low 32 bits of the current millisecond time, so snoozes made at
            // different moments get separate PendingIntents rather than updating one.
            val requestCode: Int = currentTime.toInt()
            if (timeToTake!! > currentTime) {
                val iMedicationAlarm = Intent(context, MedicationAlarmReceiver::class.java)
                iMedicationAlarm.putExtra("name", medicineName)
                iMedicationAlarm.putExtra("id", id)
                val medicationAlarmPending: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        iMedicationAlarm,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        iMedicationAlarm,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                if (isContinuous) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToTake, AlarmManager.INTERVAL_DAY, medicationAlarmPending)
                } else {
                    alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(timeToTake, null), medicationAlarmPending)
                }

                Log.i("CAL", "" + timeToTake)
            }
        } catch (e: java.lang.IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the dose taken only if the user is logged in, a journey id is stored, and the dose
     * with this id is not deleted, belongs to that journey and is due today. For example, a dose
     * at 08:00 today matches, while one from yesterday does not.
     */
    private fun takenAction(context: Context, medicationId: String?) {
        val myPrefs = PreferenceHelper.defaultPrefs(context)
        val currentJourneyId = myPrefs.getString(PreferenceHelper.KEY_IVF_USER_JOURNEY_ID, "")

        val realm = Realm.getDefaultInstance()
        if (PreferenceHelper.isLoggedIn(context)) {
            if (!currentJourneyId.isNullOrEmpty()) {
                val startDate = DateTime.now().withTimeAtStartOfDay()
                val endDate = startDate.withTime(23, 59, 59, 999)

                val med = realm.where(UserMedication::class.java).equalTo("id", medicationId)
                    .equalTo("deleted", false)
                    .between("timeToTake", startDate.toDate(), endDate.toDate())
                    .equalTo("journeyId", currentJourneyId)
                    .findFirst()
                // Realm writes must run in a transaction; when no dose matched, the transaction
                // commits with no change.
                realm.executeTransaction {
                    med?.medTaken = true
                }

            }
        }
        // The Realm instance opened above is closed on every path, including when the login or
        // journey check fails.
        realm.close()
    }
}
