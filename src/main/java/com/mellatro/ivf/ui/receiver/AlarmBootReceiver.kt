/*
 * Restores medication reminder alarms after the device finishes booting, since alarms registered
 * with AlarmManager do not survive a reboot. onReceive checks the boot action and login state,
 * then queries Realm for the current journey's doses that have a prescription, have notifications
 * enabled and are not yet taken. It looks up each dose's Prescription to get the brand name.
 * scheduleNotification then builds a broadcast PendingIntent to MedicationAlarmReceiver carrying
 * the name and dose id, and registers it as an alarm clock at the dose time.
 */
package com.mellatro.ivf.ui.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper

import io.realm.Realm

import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime
import org.joda.time.LocalDateTime

class AlarmBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action.equals("android.intent.action.BOOT_COMPLETED")) {
            if (PreferenceHelper.isLoggedIn(context!!)) {
                val realm = Realm.getDefaultInstance()
                val dateTime = DateTime.now()
                val journeyId = PreferenceHelper.getCurrentJourneyId(context)

                // Only doses due at or after this moment are loaded, so past doses are not
                // rescheduled; prescription holds the Prescription id used in the lookup below.
                val userMedications = realm.where(UserMedication::class.java).isNotNull("prescription")
                    .greaterThanOrEqualTo("timeToTake", dateTime.toDate()).equalTo("journeyId", journeyId)
                    .equalTo("notificationEnabled", true).equalTo("medTaken", false).findAll()

                userMedications?.run {
                    if (size > 0) {
                        this.forEach {
                            val medication = realm.where(Prescription::class.java).equalTo("id", it.prescription).findFirst()
                            val date = LocalDateTime(it.timeToTake)
                            // If the Prescription or its medication is missing, a null name is
                            // passed and still put into the alarm intent.
                            scheduleNotification(context, date.toDate(), medication?.medication?.brandName, it.id)
                        }
                    }
                }
            }
        }
    }

    fun scheduleNotification(context: Context, timeToTake: Date?, medicineName: String?, id: String) {
        try {
            val currentTime: Long = Calendar.getInstance().timeInMillis
            // The request code comes from the dose's id, so each dose keeps its own PendingIntent.
            val requestCode: Int = id.hashCode()
            // The time is checked against the clock again, so a dose whose time passed after the
            // query is skipped.
            if (timeToTake!!.time > currentTime) {
                val iMedicationAlarm = Intent(context, MedicationAlarmReceiver::class.java)
                iMedicationAlarm.putExtra("name", medicineName)
                iMedicationAlarm.putExtra("id", id)
                // With FLAG_UPDATE_CURRENT, a repeat call for the same dose replaces the extras of
                // the existing PendingIntent instead of adding a second one.
                val medicationAlarmPending: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        iMedicationAlarm,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(context, requestCode, iMedicationAlarm, PendingIntent.FLAG_UPDATE_CURRENT)
                }

                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // An alarm clock with no show intent fires at the exact dose time, even when
                    // the device is idle.
                    alarmManager.setAlarmClock(
                        AlarmManager.AlarmClockInfo(timeToTake.time, null),
                        medicationAlarmPending
                    )
                }
                Log.i("CAL", "" + timeToTake.time)
            }
        } catch (e: IllegalStateException) {
        }
    }
}
