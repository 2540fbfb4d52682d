/*
 * Stores a user's prescriptions, the per-dose UserMedication rows generated from them and custom
 * medications in one Realm, and schedules alarms for upcoming doses. Query methods either wrap
 * Realm results in LiveRealmResults or LiveRealmObject, so observers see later changes, or put a
 * one-time snapshot into a SingleLiveEvent. A prescription's schedule becomes one UserMedication
 * per day and time string through createUserMedicationFromPrescription, which also registers
 * alarms that fire MedicationAlarmReceiver. Edits and deletions set deleted and isDirty on rows
 * rather than removing them. Most queries are scoped to the journey id from AppUtil, and writes go
 * through the Realm passed at construction, so calls must come from the thread that owns that
 * Realm.
 */
package com.mellatro.ivf.ui.repository

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.lifecycle.LiveData

import com.mellatro.ivf.ui.api.Dao
import com.mellatro.ivf.ui.api.SingleLiveEvent
import com.mellatro.ivf.ui.livemodel.LiveRealmObject
import com.mellatro.ivf.ui.livemodel.LiveRealmResults
import com.mellatro.ivf.ui.model.CustomMedicationType
import com.mellatro.ivf.ui.model.CustomMedicationUnit
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.MedicationHistory
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.receiver.AlarmBootReceiver
import com.mellatro.ivf.ui.receiver.MedicationAlarmReceiver
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.IVFDateUtils
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.MEDICINE_FREQUENCY_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.LocalDateTime

/**
 * Repository over the Realm given at construction; the Dao base receives the same Realm. Write
 * methods open explicit transactions on mRealm, so none of them may be called while another
 * transaction on that Realm is already open.
 */
@Suppress("UNCHECKED_CAST")
class MedicineRepository(val mRealm: Realm, val context: Context) : Dao<UserMedication>(mRealm) {


    /**
     * Read only once, when sdf is built below; assigning a new pattern later leaves sdf unchanged.
     */
    var dateFormat = "yyyy-MM-dd"
    /**
     * Built with Locale.US so digits and separators do not follow the device locale.
     */
    var sdf: SimpleDateFormat? = SimpleDateFormat(dateFormat, Locale.US)

    companion object {
        // Cached instance shared by all callers of getInstance.
        var medicineRepository: MedicineRepository? = null

        // Lazily creates the repository; only the first call's realm and context are kept, and the
        // arguments of later calls are ignored.
        fun getInstance(realm: Realm, context: Context): MedicineRepository {
            if (medicineRepository == null) {
                medicineRepository =
                    MedicineRepository(realm, context)
            }
            // Non-null here because the branch above assigned it when it was empty.
            return medicineRepository!!
        }
    }

    /**
     * Snapshot lookup: the event's value is null when no prescription has this id, and the event
     * does not emit again when the row changes.
     */
    fun getPrescriptionById(prescriptionId: String): SingleLiveEvent<Prescription> {
        return SingleLiveEvent<Prescription>().apply {
            value = wherePrescription().equalTo("id", prescriptionId)
                .findFirst()
        }
    }

    /**
     * Throws NullPointerException when no row has this id, because findFirst returns null and the
     * result is forced with !!.
     */
    fun getUserMedicationById(userMedicineId: String): LiveData<UserMedication> =
        LiveRealmObject(whereUserMedication().equalTo("id", userMedicineId).findFirst()!!)

    /**
     * Matches the prescription field, which holds the prescription's id string rather than a link.
     */
    fun getUserMedicationsByPrescriptionId(prescriptionId: String): LiveData<List<UserMedication>> =
        LiveRealmResults(whereUserMedication().equalTo("prescription", prescriptionId).findAll())


    /**
     * Snapshot of the current journey's non-deleted prescriptions; rows with a null startDate are
     * left out.
     */
    fun getAllActivePrescriptions(): SingleLiveEvent<List<Prescription>> =
        SingleLiveEvent<List<Prescription>>()
            .apply {
                value = wherePrescription()
                    .equalTo("deleted", false)
                    .equalTo("journeyId", AppUtil.getJourneyId(context))
                    .isNotNull("startDate")
                    .findAll()
            }


    //Public Meds
    fun getAllPublicMedPrescriptions(): LiveData<List<Prescription>> =
        LiveRealmResults(
            wherePrescription()
                .equalTo("deleted", false)
                .isNull("medication.userId")
                .isNotEmpty("frequency")
                .isNotNull("medication")
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .findAll()
        )

    //Custom Meds
    fun getAllCustomMedPrescriptions(): LiveData<List<Prescription>> =
        LiveRealmResults(
            wherePrescription()
                .equalTo("deleted", false)
                .isNotNull("medication.userId")
                .isNotEmpty("frequency")
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .findAll()
        )

    /**
     * Live list of one medication's doses in the current journey, cut off at
     * IVFDateUtils.getDayAfterTomorrow() so later doses are hidden, newest first.
     */
    fun getUserMedicationByName(medicationName: String): LiveData<List<UserMedication>> =
        LiveRealmResults(
            whereUserMedication()
                .equalTo("deleted", false)
                .equalTo("medication.name", medicationName)
                .isNotNull("prescription")
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .lessThanOrEqualTo("timeToTake", IVFDateUtils.getDayAfterTomorrow())
                .findAll().sort("timeToTake", Sort.DESCENDING)
        )

    /**
     * Returns every taken, non-deleted, prescription-backed dose of the current journey, newest
     * first, whatever the medication.
     */
    fun getUserMedicationByNameOfTakenMed(): LiveData<List<UserMedication>> =
        LiveRealmResults(
            whereUserMedication()
                .equalTo("deleted", false)
                .isNotNull("prescription")
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .equalTo("medTaken", true)
                .findAll().sort("timeToTake", Sort.DESCENDING)
        )

    /**
     * Same match as getUserMedicationByName but with no journey filter and no upper bound on
     * timeToTake.
     */
    fun getFutureUserMedicationByName(medicationName: String): LiveData<List<UserMedication>> =
        LiveRealmResults(
            whereUserMedication()
                .equalTo("deleted", false)
                .equalTo("medication.name", medicationName)
                .isNotNull("prescription")
                .findAll().sort("timeToTake", Sort.DESCENDING)
        )

    /**
     * Compares against the literal "Daily"; prescriptions whose frequency string differs in any
     * character are not returned.
     */
    fun getAllActiveDailyPrescriptions(): LiveData<List<Prescription>> =
        LiveRealmResults(
            wherePrescription()
                .equalTo("deleted", false)
                .equalTo("frequency", "Daily")
                .findAll()
        )

    /**
     * Same as the daily query with the literal "One Time".
     */
    fun getAllActiveOneTimePrescriptions(): LiveData<List<Prescription>> =
        LiveRealmResults(
            wherePrescription()
                .equalTo("deleted", false)
                .equalTo("frequency", "One Time")
                .findAll()
        )

    /**
     * Every non-deleted dose across all journeys, including doses without a prescription.
     */
    fun getAllActiveUserMedications(): LiveData<List<UserMedication>> =
        LiveRealmResults(
            whereUserMedication()
                .equalTo("deleted", false)
                .findAll()
        )

    fun getDeletedPrescriptions(): LiveData<List<Prescription>> =
        LiveRealmResults(wherePrescription().equalTo("deleted", true).findAll())

    /**
     * Saves the edited prescription, then soft-deletes every dose generated from it so that the
     * schedule can be rebuilt.
     */
    fun editPrescription(prescription: Prescription): LiveData<Boolean> {
        val success = SingleLiveEvent<Boolean>()
        // First transaction upserts the prescription with isDirty and a fresh localUpdated, so it
        // counts as changed.
        mRealm.beginTransaction()
        prescription.isDirty = true
        prescription.localUpdated = DateTime.now().toDate()
        mRealm.copyToRealmOrUpdate(prescription)
        mRealm.commitTransaction()

        // Second transaction flags each existing dose deleted and dirty but keeps the rows;
        // createUserMedicationsFromTimeList later finds these rows by exact time and carries their
        // medTaken over to the regenerated doses.
        mRealm.beginTransaction()
        val userMedications =
            whereUserMedication().equalTo("prescription", prescription.id)
                .findAll()

        userMedications?.let { listOfMedications ->
            listOfMedications.forEach { med ->
                med.deleted = true
                med.isDirty = true
                med.localUpdated = DateTime.now().toDate()
                cancelAlarm(med.timeToTake)
                mRealm.copyToRealmOrUpdate(med)
            }
        }
        // Set while the transaction is still open; it is true even when the prescription had no
        // doses.
        success.value = true
        mRealm.commitTransaction()
        return success
    }

    /**
     * findAllAsync loads in the background, so the live list starts empty and fills once the query
     * completes.
     */
    fun getDeletedUserMedications(): LiveData<List<UserMedication>> =
        LiveRealmResults(whereUserMedication().equalTo("deleted", true).findAllAsync())

    /**
     * Upserts one dose in its own transaction; it runs once per generated dose, so a schedule of
     * many doses costs one commit each.
     */
    fun createUserMedication(userMedication: UserMedication) {
        mRealm.beginTransaction()
        mRealm.copyToRealmOrUpdate(userMedication)
        mRealm.commitTransaction()
    }

    /**
     * This overload only upserts the prescription row; doses come from the overload that takes the
     * schedule parameters.
     */
    fun createUserMedicationFromPrescription(prescription: Prescription) {
        mRealm.beginTransaction()
        mRealm.copyToRealmOrUpdate(prescription)
        mRealm.commitTransaction()
    }

    /**
     * Snapshot of every taken dose across all journeys, deleted ones included.
     */
    fun getTakenMedications(): SingleLiveEvent<RealmResults<UserMedication>> =
        SingleLiveEvent<RealmResults<UserMedication>>().apply {
            val result =
                whereUserMedication().equalTo("medTaken", true)
                    .findAll()
            value = result
        }

    /**
     * Live list of today's non-deleted, prescription-backed doses in every journey, using the
     * window from 00:00:00.000 to 23:59:59.999 in the default time zone.
     */
    fun getTodaysMedications(): LiveData<List<UserMedication>> {
        val beginDate = DateTime.now().withTimeAtStartOfDay()
        val endDate = beginDate.withTime(23, 59, 59, 999)
        val todaysMeds = whereUserMedication().between(
            "timeToTake",
            beginDate.toDate(),
            endDate.toDate()
        ).equalTo("deleted", false)
            .isNotNull("prescription")
            .findAll()
        return LiveRealmResults(todaysMeds)
    }

    /**
     * Same window as getTodaysMedications, narrowed to doses marked taken.
     */
    fun getTakenTodaysMedications(): LiveData<List<UserMedication>> {
        val beginDate = DateTime.now().withTimeAtStartOfDay()
        val endDate = beginDate.withTime(23, 59, 59, 999)
        val todaysMeds = whereUserMedication().between(
            "timeToTake",
            beginDate.toDate(),
            endDate.toDate()
        ).equalTo("deleted", false)
            .equalTo("medTaken", true)
            .isNotNull("prescription")
            .findAll()
        return LiveRealmResults<UserMedication>(todaysMeds)
    }

    /**
     * Delivers a count, not the doses: the number of taken doses in the current journey on date's
     * calendar day. Example: a date at 15:40 becomes the window from that day's 00:00:00.000 to
     * 23:59:59.999.
     */
    fun getTakenMedicationsByDate(date: Date): SingleLiveEvent<Int> {
        val count = SingleLiveEvent<Int>()
        val beginDate = DateTime(date).withTimeAtStartOfDay()
        val endDate = beginDate.withTime(23, 59, 59, 999)

        val todaysMeds = whereUserMedication().between(
            "timeToTake",
            beginDate.toDate(),
            endDate.toDate()
        ).equalTo("deleted", false)
            .equalTo("medTaken", true)
            .equalTo("journeyId", AppUtil.getJourneyId(context))
            .isNotNull("prescription")
            .findAll()

        count.value = todaysMeds.size

        return count
    }

    /**
     * Fills only the fourth MedicationStatResult slot, with the count of taken, non-deleted doses
     * of this medication name across all journeys; the first three slots are zero.
     */
    fun getTotalMedTakenOfSpecificMed(medicationName: String): LiveData<MedicationStatResult> =
        SingleLiveEvent<MedicationStatResult>().apply {
            val totalMedTaken = whereUserMedication().equalTo(
                "medication.name",
                medicationName
            ).equalTo("deleted", false)
                .equalTo("medTaken", true)
                .count()
            value = MedicationStatResult(0, 0, 0, totalMedTaken)
        }

    /**
     * Fills the first three slots in this order: total taken in the current journey, taken today
     * and scheduled today. Example: 5 doses today, 3 of them taken, and 40 taken overall in the
     * journey give MedicationStatResult(40, 3, 5, 0).
     */
    fun getTodaysAndTotalUserMedications(): LiveData<MedicationStatResult> =
        SingleLiveEvent<MedicationStatResult>().apply {

            val beginDate = DateTime.now().withTimeAtStartOfDay()
            val endDate = beginDate.withTime(23, 59, 59, 999)

            val todaysMedTaken = whereUserMedication().between(
                "timeToTake",
                beginDate.toDate(),
                endDate.toDate()
            ).equalTo("deleted", false)
                .equalTo("medTaken", true)
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .isNotNull("prescription")
                .count()

            val todaysTotalMeds = whereUserMedication().between(
                "timeToTake",
                beginDate.toDate(),
                endDate.toDate()
            ).equalTo("deleted", false)
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .isNotNull("prescription")
                .count()

            // Unlike the two daily counts, this total does not exclude deleted doses or require a
            // prescription.
            val totalMedTaken = whereUserMedication().equalTo(
                "medTaken",
                true
            ).equalTo("journeyId", AppUtil.getJourneyId(context)).count()

            value = MedicationStatResult(
                totalMedTaken,
                todaysMedTaken,
                todaysTotalMeds,
                0
            )
        }

    /**
     * Counts taken doses across every journey, deleted ones included, and puts the result in the
     * first slot only.
     */
    fun getTodaysAndTotalUserMedicationsForProfileStats(): LiveData<MedicationStatResult> =
        SingleLiveEvent<MedicationStatResult>().apply {

            val totalMedTaken = whereUserMedication().equalTo(
                "medTaken",
                true
            ).count()

            value = MedicationStatResult(
                totalMedTaken,
                0,
                0,
                0
            )
        }

    /**
     * Expands a prescription's schedule into UserMedication rows, one per day and time string, and
     * schedules an alarm for each future dose when notifications are enabled.
     */
    fun createUserMedicationFromPrescription(
        medicine: Medication,
        startDate: Date,
        endDate: Date?,
        timeList: List<String?>,
        dose: Float,
        prescriptionId: String,
        notificationEnabled: Boolean,
        prescriptionFrequency: String?,
        journeyId: String?
    ): SingleLiveEvent<Boolean> {

        val userMedicationSuccess = SingleLiveEvent<Boolean>()

        // Frequencies other than one-time and daily create no rows, yet the method still reports
        // true.
        when (prescriptionFrequency) {
            // One-time: every time string is placed on startDate only.
            MEDICINE_FREQUENCY_TYPE.ONE_TIME.frequency -> {
                val dateToTakeMedicine = DateTime(startDate)
                createUserMedicationsFromTimeList(
                    timeList,
                    dateToTakeMedicine,
                    medicine,
                    dose,
                    prescriptionId,
                    notificationEnabled,
                    journeyId
                )
            }
            // Daily with an end date: creates doses for n consecutive days from startDate, where n
            // comes from IVFDateUtils.getTotalDaysFromStartDateToEndDate. Example: n = 3 gives
            // startDate, startDate + 1 and startDate + 2, and n of zero or less creates nothing.
            MEDICINE_FREQUENCY_TYPE.DAILY.frequency -> {
                endDate?.let { endDateNotNull ->
                    val daysFromStartDateWithEndDate =
                        IVFDateUtils.getTotalDaysFromStartDateToEndDate(
                            DateTime(startDate),
                            DateTime(endDateNotNull)
                        )
                    if (daysFromStartDateWithEndDate > 0) {
                        for (i in 0 until daysFromStartDateWithEndDate) {
                            val dateToTakeMedicine =
                                DateTime(startDate).withFieldAdded(DurationFieldType.days(), i)
                            createUserMedicationsFromTimeList(
                                timeList,
                                dateToTakeMedicine,
                                medicine,
                                dose,
                                prescriptionId,
                                notificationEnabled,
                                journeyId
                            )
                        }
                    }
                } ?: run {
                    // Daily with no end date: only the days up to today are generated here.
                    val dateToTakeMedicine = DateTime(startDate)
                    val todaysDate = IVFDateUtils.getTodaysDate()
                    // A start in the past fills days from startDate for the count the date util
                    // returns between startDate and today; createUserMedicationsFromTimeList marks
                    // those past days as taken.
                    if (startDate.before(todaysDate)) {
                        val daysFromStartDateWithEndDate =
                            IVFDateUtils.getTotalDaysFromStartDateToEndDate(
                                DateTime(startDate),
                                DateTime(todaysDate)
                            )
                        if (daysFromStartDateWithEndDate > 0) {
                            for (i in 0 until daysFromStartDateWithEndDate) {
                                val dateToTakeMedicine =
                                    DateTime(startDate).withFieldAdded(DurationFieldType.days(), i)
                                createUserMedicationsFromTimeList(
                                    timeList,
                                    dateToTakeMedicine,
                                    medicine,
                                    dose,
                                    prescriptionId,
                                    notificationEnabled,
                                    journeyId
                                )
                            }
                        }
                    } else {
                        // A start today or later creates doses for the startDate day only.
                        createUserMedicationsFromTimeList(
                            timeList,
                            dateToTakeMedicine,
                            medicine,
                            dose,
                            prescriptionId,
                            notificationEnabled,
                            journeyId
                        )
                    }
                }
            }
        }

        // Set once the branches return; a time string that does not parse throws ParseException
        // before this point.
        userMedicationSuccess.value = true

        return userMedicationSuccess
    }

    /**
     * Partial update in which each null argument leaves its field unchanged. When no prescription
     * has the id, nothing is written but the result is still true. Doses are not touched here.
     */
    fun editPrescription(
        prescriptionId: String,
        prescriptionFrequency: String?,
        startDate: Date?,
        endDate: Date?,
        timeList: RealmList<String>?,
        dose: Float?,
        notificationEnabled: Boolean?,
        isDeleted: Boolean?,
        isEndDateSkipped: Boolean?,
        instruction: String?,
        journeyId: String?
    ): LiveData<Boolean> {
        val updated = SingleLiveEvent<Boolean>()
        val prescription = wherePrescription().equalTo("id", prescriptionId).findFirst()

        prescription?.let {
            // Inside this block, it is the Realm, which shadows the prescription passed to let;
            // the managed prescription is edited in place.
            mRealm.executeTransaction {
                isDeleted?.let { flag -> prescription.deleted = flag }
                startDate?.let { date -> prescription.startDate = date }
                endDate?.let { date -> prescription.endDate = date }
                // Replaces the whole time list with the given RealmList.
                timeList?.let { prescriptionTimeList -> prescription.timeToTake = prescriptionTimeList }
                dose?.let { prescriptionDose -> prescription.dose = prescriptionDose }
                notificationEnabled?.let { isEnabled ->
                    prescription.notificationEnabled = isEnabled
                }
                prescriptionFrequency?.let { frequency ->
                    prescription.frequency = frequency
                }
                isEndDateSkipped?.let { flag ->
                    prescription.isEndDateSkipped = flag
                }
                instruction?.let { text ->
                    prescription.instruction = text
                }
                journeyId?.let { id ->
                    prescription.journeyId = id
                }
                // Marked dirty with a fresh localUpdated whatever fields changed, even when every
                // argument was null.
                prescription.isDirty = true
                prescription.localUpdated = DateTime.now().toDate()

                it.copyToRealmOrUpdate(prescription)
            }
        }
        updated.value = true
        return updated
    }

    /**
     * Creates one dose per time string on the given day, each with a new UUID and its own
     * transaction.
     */
    private fun createUserMedicationsFromTimeList(
        timeList: List<String?>,
        dateToTakeMedicine: DateTime,
        medicine: Medication?,
        dose: Float,
        prescriptionId: String,
        notificationEnabled: Boolean,
        journeyId: String?
    ) {

        Log.i("TimeList $timeList")

        timeList.forEach {
            // HH:mm parses a 24-hour time, so "20:15" gives hours 20 and minutes 15; a string in
            // another form throws ParseException and stops the loop, and the doses already created
            // stay saved.
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            val date = simpleDateFormat.parse(it)
            Log.i("Time " + date?.hours)
            Log.i("Time " + date?.minutes)
            // Keeps the local date of dateToTakeMedicine and replaces hour and minute; seconds and
            // milliseconds carry over from that date. Example: a day at 00:00:00.000 with "08:30"
            // gives 08:30:00.000 on that day.
            val time =
                LocalDateTime(dateToTakeMedicine).withHourOfDay(date.hours)
                    .withMinuteOfHour(date.minutes)
            // Looks for a soft-deleted, dirty dose of the same prescription at exactly the same
            // instant, as left by editPrescription; a one-millisecond difference means no match.
            val deletedUserMedication = whereUserMedication()
                .equalTo("prescription", prescriptionId)
                .equalTo("isDirty", true)
                .equalTo("deleted", true)
                .equalTo("timeToTake", time.toDateTime().toDate())
                .findFirst()
            Log.i("Check local date time ${time.toDateTime().toDate()}")
            val userMedication = UserMedication().apply {
                val medicationId = UUID.randomUUID().toString()
                id = medicationId
                medication = medicine
                prescription = prescriptionId
                isDirty = true
                this.dose = dose
                this.journeyId = journeyId

                timeToTake = time.toDateTime().toDate()
                // An old dose's medTaken takes precedence; failing that, a dose on a day before
                // IVFDateUtils.getTodaysDate() is marked taken, and any other dose keeps the model
                // default.
                when {
                    deletedUserMedication != null -> {
                        medTaken = deletedUserMedication.medTaken
                    }
                    dateToTakeMedicine.isBefore(IVFDateUtils.getTodaysDate().time) -> {
                        medTaken = true
                    }
                }
                this.notificationEnabled = notificationEnabled
                deleted = false
                created = DateTime.now().toDate()
                // Saved from inside apply, so the row is written before its alarm is scheduled.
                createUserMedication(this)
                if (notificationEnabled) {
                    // scheduleNotification skips times already past, so doses on past days get no
                    // alarm even with notifications enabled.
                    scheduleNotification(time.toDate(), medicine?.brandName, medicationId, false)
                }
            }
        }
    }

    /**
     * Registers an alarm that fires MedicationAlarmReceiver with the medicine name and dose id as
     * extras; every call in this class passes isContinuous as false.
     */
    private fun scheduleNotification(timeToTake: Date, medicineName: String?, id: String, isContinuous: Boolean) {
        try {
            // Enables the AlarmBootReceiver component on every call; DONT_KILL_APP keeps the
            // running process alive through the change.
            val receiver = ComponentName(context, AlarmBootReceiver::class.java)
            context.packageManager.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )

            val calendar = Calendar.getInstance()
            val todaysDate = calendar.timeInMillis
            // Past and current times are ignored; only a strictly future instant gets an alarm.
            if (timeToTake.time > todaysDate) {
                val alarmIntent = Intent(context, MedicationAlarmReceiver::class.java)
                alarmIntent.putExtra("name", medicineName)
                    .putExtra("id", id)
                // FLAG_IMMUTABLE is added from API 23, where it exists. The request code is the
                // dose id's hash, so each dose has its own PendingIntent, and scheduling the same
                // id again replaces its extras.
                val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        context,
                        id.hashCode(),
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(
                        context,
                        id.hashCode(),
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
                val alarmManager =
                    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                if (isContinuous) {
                    // Repeats once a day
                    alarmManager.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP, timeToTake.time, 86400000L, pendingIntent
                    )
                } else {
                    // setAlarmClock fires at the exact time even when the device is idle, and the
                    // system shows it as a user-visible alarm.
                    alarmManager.setAlarmClock(
                        AlarmManager.AlarmClockInfo(timeToTake.time, null), pendingIntent
                    )
                }
                Log.i("CAL", timeToTake.time.toString())
            }
        }catch (e:IllegalStateException){

        }
    }

    /**
     * Snapshot of the current journey's non-deleted doses from the start of date's day to the
     * start of the next day, in ascending order. A dose is kept only when it has a medication and
     * a prescription row with its id exists, deleted or not.
     */
    fun getUserMedicineByDate(date: Date): SingleLiveEvent<List<UserMedication>> {
        return SingleLiveEvent<List<UserMedication>>().apply {
            val userMedications = mutableListOf<UserMedication>()
            val userMeds = whereUserMedication().equalTo("deleted", false)
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .between(
                    "timeToTake",
                    IVFDateUtils.getDaysBeginningWithRespectToDate(date),
                    IVFDateUtils.getTomorrowsDayBeginningWithRespectToDate(
                        date
                    )
                ).findAll()
                .sort("timeToTake", Sort.ASCENDING)

            // Runs one prescription lookup per dose; a dose whose prescription id matches no row
            // is dropped.
            userMeds.forEach {
                if (it?.medication != null) {
                    val prescription =
                        wherePrescription().equalTo(
                            "id",
                            it?.prescription
                        )
                            .findFirst()
                    prescription?.let { prescriptionNotNull ->
                        userMedications.add(it)
                    }
                }
            }
            value = userMedications
        }
    }

    /**
     * Returns one prescription's doses on a day, rebuilding them when their count differs from the
     * prescription's time list.
     */
    fun getUserMedicineByPrescriptionIdAndSelectedDate(
        date: Date,
        prescriptionId: String
    ): SingleLiveEvent<List<UserMedication>> {

        // The query runs on mRealm, while the rewrite below works through separate default Realm
        // instances.
        val userMeds = whereUserMedication().equalTo("deleted", false)
            .equalTo("prescription", prescriptionId)
            .between(
                "timeToTake",
                IVFDateUtils.getDaysBeginningWithRespectToDate(date),
                IVFDateUtils.getTomorrowsDayBeginningWithRespectToDate(
                    date
                )
            )
            .equalTo("journeyId", AppUtil.getJourneyId(context))


            .sort("timeToTake", Sort.ASCENDING)
            .isNotNull("medication").findAll()

        // medication!! holds because the query above requires a non-null medication.
        userMeds.forEach {
            Log.i(
                "Test object from getUser : " + it.medication!!.brandName + " and Date " + it.timeToTake
            )
        }

        return SingleLiveEvent<List<UserMedication>>().apply {
            val listOfUserMedication = mutableListOf<UserMedication>()
            Log.i("User Medications getUserMedicineByPrescriptionIdAndSelectedDate $userMeds")

            // Detached copies keep the returned list usable after this short-lived instance is
            // closed.
            var realm = Realm.getDefaultInstance()
            val copyUserMedications = realm.copyFromRealm(userMeds)
            realm.close()

            val prescription =
                wherePrescription().equalTo("id", prescriptionId).isNotNull(
                    "medication"
                )
                    .findFirst()

            // Throws NullPointerException when the prescription is missing, has no medication or
            // has a null time list.
            val prescriptionTimeList = prescription!!.timeToTake
            // A count mismatch triggers a rebuild. Example: times ["08:00", "20:00"] with one dose
            // saved that day give 1 != 2, so that dose is soft-deleted and new doses at 08:00 and
            // 20:00 are created; with two doses saved, the copies are returned unchanged.
            if (userMeds.size != prescription.timeToTake!!.size) {

                for (userMed in userMeds) {
                    // Each existing dose is flagged deleted and dirty in a separate transaction on
                    // a default Realm instance.
                    realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    userMed.isDirty = true
                    userMed.deleted = true

                    copyUserMedications.remove(userMed)
                    realm.copyToRealmOrUpdate(userMed)
                    realm.commitTransaction()
                }

                // New doses take medication, dose, journey id and notification setting from the
                // prescription, not from the old rows.
                prescription.timeToTake!!.forEach {
                    val simpleDateFormat = SimpleDateFormat("HH:mm")
                    val parsedTime = simpleDateFormat.parse(it)
                    Log.i("Time " + parsedTime?.hours)
                    Log.i("Time " + parsedTime?.minutes)
                    // Built on date's local day; the time of day in date is replaced by the parsed
                    // hour and minute.
                    val time =
                        LocalDateTime(date).withHourOfDay(parsedTime.hours)
                            .withMinuteOfHour(parsedTime.minutes)


                    Log.i("Check local date time ${time.toDateTime().toDate()}")
                    val userMedication = UserMedication().apply {
                        val medicationId = UUID.randomUUID().toString()
                        id = medicationId
                        medication = prescription!!.medication
                        this.prescription = prescription!!.id
                        isDirty = true
                        dose = prescription!!.dose
                        journeyId = prescription!!.journeyId
                        timeToTake = time.toDateTime().toDate()
                        // A null notificationEnabled on the prescription leaves the dose's default
                        // in place and sets no alarm.
                        prescription!!.notificationEnabled?.let {
                            notificationEnabled = it
                            if (it) {
                                scheduleNotification(
                                    time.toDate(),
                                    prescription!!.medication!!.brandName,
                                    medicationId,
                                    false
                                )
                            }
                        }
                        deleted = false
                        created = DateTime.now().toDate()
                        // Written through createUserMedication, which uses mRealm rather than the
                        // default instance opened above.
                        createUserMedication(this)
                    }
                    copyUserMedications.add(userMedication)
                }
            }
            // Sorted ascending by timeToTake; a null timeToTake on any compared element throws.
            value =
                copyUserMedications.sortedWith(Comparator { first, second ->
                    first.timeToTake!!.compareTo(second.timeToTake)
                })

        }
    }

    /**
     * Matches timeToTake to the millisecond; throws NullPointerException when no dose matches.
     */
    fun getUserMedicineByDateAndPrescriptionId(date: Date, prescriptionId: String): LiveData<UserMedication> {
        val userMedication =
            whereUserMedication().equalTo("deleted", false).equalTo(
                "prescription",
                prescriptionId
            ).equalTo("timeToTake", date).findFirst()
        return LiveRealmObject<UserMedication>(userMedication!!)
    }

    /**
     * Asynchronous transaction: the method returns before the write is done, and a failure is only
     * logged.
     */
    fun updatePrescription(prescription: Prescription) {
        mRealm.executeTransactionAsync(Realm.Transaction {
            it.copyToRealmOrUpdate(prescription)
        }, Realm.Transaction.OnError {
            Log.d("Prescription Time ListUpdate", "Error")
        })
    }

    /**
     * Each helper builds a fresh query on mRealm, so it has to run on the thread that owns mRealm.
     */
    private fun wherePrescription(): RealmQuery<Prescription> = mRealm.where(Prescription::class.java)
    private fun whereUserMedication(): RealmQuery<UserMedication> = mRealm.where(UserMedication::class.java)
    private fun whereMedication(): RealmQuery<Medication> = mRealm.where(Medication::class.java)
    private fun whereMedicationUnit(): RealmQuery<CustomMedicationUnit> = mRealm.where(
        CustomMedicationUnit::class.java
    )


    /**
     * Public variant that uses AlarmManager.set and takes the low 32 bits of the alarm time as
     * request code, so two calls for the same instant share one PendingIntent and the later name
     * and id replace the earlier extras. A null timeToTake throws NullPointerException.
     */
    fun scheduleNotification(timeToTake: Date?, medicineName: String, id: String) {
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        val time = timeToTake!!.time

        if (time > now) {

            val alarmIntent = Intent(context, MedicationAlarmReceiver::class.java)
                .putExtra("name", medicineName)
                .putExtra("id", id)
            val pendingIntent: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getBroadcast(
                    context,
                    timeToTake.time.toInt(),
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    context, timeToTake.time.toInt(),
                    alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // From API 19, set is inexact, and the system may delay the alarm to batch it with
            // others.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeToTake.time, pendingIntent)
            Log.i("CAL", timeToTake.time.toString())
        }
    }

    /**
     * Partial update of one dose by id; null arguments leave fields unchanged, and an unknown id
     * writes nothing.
     */
    fun updateMedication(
        id: String, dose: Float?, timeToTake: Date?, isTaken: Boolean?,
        isDeleted: Boolean?, notificationEnabled: Boolean?, journeyId: String?
    ) {

        val userMedication = whereUserMedication().equalTo("id", id).findFirst()
        userMedication?.let {
            mRealm.executeTransaction { _ ->

                dose?.let { it1 -> it.dose = it1 }
                timeToTake?.let { it1 -> it.timeToTake = it1 }
                isTaken?.let { it1 -> it.medTaken = it1 }
                isDeleted?.let { it1 -> it.deleted = it1 }
                notificationEnabled?.let { it1 ->
                    it.notificationEnabled = it1
                    // Only a switch to false reaches cancelAlarm; enabling notifications here
                    // schedules nothing.
                    if (!it.notificationEnabled) {
                        cancelAlarm(it.timeToTake)
                    }
                }
                journeyId?.let { it1 -> it.journeyId = it1 }
                // localUpdated takes IVFDateUtils.getTodaysDate(), whereas prescription edits use
                // DateTime.now().
                it.localUpdated = IVFDateUtils.getTodaysDate()
                it.isDirty = true
                mRealm.copyToRealmOrUpdate(it)
            }
        }
    }

    // Currently a no-op.
    private fun cancelAlarm(timeToTake: Date?) {

    }

    /**
     * Soft-deletes a prescription and all its doses in one transaction, so either all of these
     * flags are saved or none are.
     */
    fun setDeleteFlagInPrescription(prescriptionId: String): LiveData<Boolean> {
        val deleted = SingleLiveEvent<Boolean>()
        deleted.value = false
        mRealm.executeTransaction { realm ->
            val userMedications =
                whereUserMedication().equalTo("prescription", prescriptionId)
                    .findAll()
            userMedications?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        it.deleted = true
                        it.isDirty = true
                        realm.copyToRealmOrUpdate(it)
                    }
                }
            }

            val prescription =
                wherePrescription().equalTo("id", prescriptionId).findFirst()
            prescription?.let {
                prescription.isDirty = true
                prescription.deleted = true
                realm.copyToRealmOrUpdate(prescription)
            }
            // executeTransaction runs synchronously, so the event already holds true when the
            // method returns, unless the transaction throws.
            deleted.value = true
        }
        return deleted
    }

    /**
     * Soft-deletes every dose and then every prescription tagged with journeyId, in two separate
     * transactions; a failure in the second leaves the doses deleted and the prescriptions
     * unchanged.
     */
    fun deleteAllMedsFromCurrentCycle(journeyId: String?): SingleLiveEvent<Boolean> {
        val uiResponded = SingleLiveEvent<Boolean>()
        uiResponded.value = false

        mRealm.beginTransaction()
        val medications =
            whereUserMedication().equalTo("journeyId", journeyId).findAll()
        medications.forEach {
            it.deleted = true
            it.isDirty = true
            cancelAlarm(it.timeToTake)
            mRealm.copyToRealmOrUpdate(it)
        }
        mRealm.commitTransaction()


        mRealm.beginTransaction()
        val prescriptions =
            wherePrescription().equalTo("journeyId", journeyId).findAll()
        prescriptions.forEach {
            it.isDirty = true
            it.deleted = true
            mRealm.copyToRealmOrUpdate(it)
        }
        mRealm.commitTransaction()
        uiResponded.value = true

        return uiResponded
    }

    /**
     * Builds history entries only for doses on a prescription's start day. For each non-deleted
     * prescription started by the beginning of today, each time string is set on startDate, and
     * the dose at that exact instant is looked up.
     */
    @Throws(ParseException::class)
    fun getFutureMedications(): LiveData<List<MedicationHistory>> {
        val medicationHistories = mutableListOf<MedicationHistory>()
        val medicationHistory = SingleLiveEvent<List<MedicationHistory>>()
        val tomorrow = DateTime.now().withTimeAtStartOfDay().toLocalDateTime().plusDays(1)
        val prescriptions =
            wherePrescription()
                .equalTo("deleted", false)
                .lessThanOrEqualTo(
                    "startDate",
                    IVFDateUtils.getTodaysDayBeginning()
                )
                .findAll()

        // When no prescription matches, the returned event never receives a value.
        if (prescriptions != null && prescriptions.isNotEmpty()) {
            val futureMedicationHistories = mutableListOf<MedicationHistory>()
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            prescriptions.forEach {
                // Reused across time strings; its date stays on startDate, and only hour and
                // minute change each round.
                var time = LocalDateTime(it.startDate)
                it.timeToTake!!.forEach { timeToTake ->
                    if (!timeToTake.isNullOrEmpty()) {
                        val date = simpleDateFormat.parse(timeToTake)
                        time = time.withHourOfDay(date.hours).withMinuteOfHour(
                            date.minutes
                        )
                        val userMedication =
                            whereUserMedication().equalTo("deleted", false)
                                .equalTo("prescription", it.id)
                                .equalTo("timeToTake", time.toDate())
                                .findFirst()
                        userMedication?.let { userMedicationNotNull ->
                            Log.i("Check medication start time ${it.startDate}")
                            val medHistory = MedicationHistory()
                            medHistory.startDate = it.startDate
                            medHistory.frequencyType = it.frequency
                            medHistory.userMedication = userMedicationNotNull
                            futureMedicationHistories.add(medHistory)
                        }
                    }
                }
                // Sorted and published after every prescription, so the final value is the
                // cumulative list ordered by prescription start date.
                futureMedicationHistories.sortBy { it.startDate }
                medicationHistory.value = futureMedicationHistories
            }
        }
        return medicationHistory
    }

    /**
     * Snapshot history for the current journey: every non-deleted dose up to the start of
     * tomorrow, across all non-deleted prescriptions, newest first. A value is always set, and it
     * is an empty list when nothing matches.
     */
    fun getMedicationHistory(): SingleLiveEvent<List<MedicationHistory>> {
        val medicationHistories = mutableListOf<MedicationHistory>()
        val medicationHistory = SingleLiveEvent<List<MedicationHistory>>()

        val prescriptions =
            wherePrescription()
                .equalTo("deleted", false)
                .equalTo("journeyId", AppUtil.getJourneyId(context))
                .findAll()
                .sort("startDate", Sort.DESCENDING)

        Log.i("Prescriptions $prescriptions")

        if (prescriptions != null && prescriptions.isNotEmpty()) {
            val futureMedHistories = mutableListOf<MedicationHistory>()
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            prescriptions.forEach {
                        // Queried per prescription, so n prescriptions run n dose queries.
                        val userMedications =
                            whereUserMedication().equalTo("deleted", false)
                                .equalTo("prescription", it.id)
                                .lessThanOrEqualTo(
                                    "timeToTake",
                                    IVFDateUtils.getTomorrowsDayBeginning()
                                )
                                .findAll()
                        userMedications.forEach { userMedication ->
                            userMedication?.let { userMedicationNotNull ->
                                val userDate = userMedicationNotNull.timeToTake
                                Log.i("User medication $userMedication Check medication start time $userDate")
                                val medHistory = MedicationHistory()
                                medHistory.startDate = userMedicationNotNull.timeToTake
                                // frequencyType comes from the prescription, and startDate from
                                // the dose's own timeToTake.
                                medHistory.frequencyType = it.frequency
                                medHistory.userMedication = userMedicationNotNull
                                medicationHistories.add(medHistory)

                            }
                        }
            }
        }
        Log.i("Medication medicction history repository size ${medicationHistories.size}")
        // Re-sorted as a whole, so the prescription order from the query above is not kept.
        medicationHistories.sortByDescending { it.startDate }
        medicationHistory.value = medicationHistories
        return medicationHistory
    }


    /**
     * Creates a private medication owned by the stored user; because userId is set, its
     * prescriptions match getAllCustomMedPrescriptions rather than the public query.
     */
    fun createCustomMedication(
        name: String,
        genericName: String,
        dose: Float,
        unit:String,
        medTypeId: Int,
        medUnitId: Int
    ): LiveData<Medication> {

        val customCreatedMedication = SingleLiveEvent<Medication>()
        val customMedication = Medication().apply {
            id = UUID.randomUUID().toString()
            doseEditable = true
            this.name = name
            // The genericName argument is stored in brandName, the field that alarm extras use as
            // the medicine name.
            this.brandName = genericName
            created = IVFDateUtils.getTodaysDate()
            isDirty = true
            this.unit = unit
            this.userId = PreferenceHelper.getUser(context).id
            this.defaultDose = dose.toFloat()
            isPrivate = true
            this.medTypeId = medTypeId

            this.medUnitId = medUnitId

        }

        mRealm.beginTransaction()
        mRealm.copyToRealmOrUpdate(customMedication)
        mRealm.commitTransaction()
        customCreatedMedication.value = customMedication
        return customCreatedMedication
    }

    /**
     * Updates a custom medication's unit, type and default dose, together with the prescription's
     * dose, in one transaction.
     */
    fun updateCustomMedicationDoseUnit(
        medicationId: String,
        medUnitId: Int,
        prescriptionId: String,
        dose: Float,
        medTypeId: Int
    ): SingleLiveEvent<Boolean> {
        val sessionEnded = SingleLiveEvent<Boolean>()
        sessionEnded.value = false
        val medication =
            whereMedication().equalTo("id", medicationId).findFirst()
        mRealm.beginTransaction()
        medication?.let {

            it.isDirty = true
            it.isPrivate = true

            // The unit link is set only when a CustomMedicationUnit has this id; medUnitId is
            // stored either way.
            whereMedicationUnit().equalTo("id", medUnitId).findFirst()
                ?.let {
                    medication.medicationUnit = it
                }
            medication.medUnitId = medUnitId

            Log.i("MR Med Unit Id $medUnitId")
            medication.defaultDose = dose
            medication.medTypeId = medTypeId

            mRealm.copyToRealmOrUpdate(it)
        }
            // Runs even when no medication with medicationId was found.
            val prescription =
                wherePrescription().equalTo("id", prescriptionId).findFirst()
            prescription?.let {
                prescription.dose = dose
                prescription.isDirty = true
                prescription.localUpdated = DateTime.now().toDate()
                prescription.medication = medication
                mRealm.copyToRealmOrUpdate(prescription)
            }

        mRealm.commitTransaction()
        sessionEnded.value = true
        return sessionEnded
    }

    fun getAllCustomMedicationTypes(): LiveData<List<CustomMedicationType>> =
        LiveRealmResults(
            mRealm.where(
                CustomMedicationType::class.java
            ).findAll()
        )

    fun getAllCustomMedicationUnits(): LiveData<List<CustomMedicationUnit>> =
        LiveRealmResults(
            mRealm.where(
                CustomMedicationUnit::class.java
            ).findAll()
        )

    /**
     * Filters on user being null, which is a different field from the medication.userId used by
     * the prescription queries.
     */
    fun getAllPublicMedications(): LiveData<List<Medication>> =
        LiveRealmResults(
            whereMedication().isNull("user").findAll()
        )

    /**
     * Returns non-deleted prescriptions whose startDate falls in the range; prescriptions that
     * started earlier and are still running are not included.
     */
    fun getPrescriptionsByDateRange(calendarStartDate: Date, calendarEndDate: Date): LiveData<List<Prescription>> {
        return LiveRealmResults(
            wherePrescription().equalTo("deleted", false)
                .between("startDate", calendarStartDate, calendarEndDate)
                .findAll()
        )
    }

    /**
     * Moves a prescription and every dose generated from it to journeyId in two transactions;
     * localUpdated is not changed.
     */
    fun setJourneyIdInPrescription(journeyId: String, prescription: Prescription) {
        mRealm.beginTransaction()
        prescription.journeyId = journeyId
        prescription.isDirty = true
        mRealm.copyToRealmOrUpdate(prescription)
        mRealm.commitTransaction()

        mRealm.beginTransaction()
        val userMedications =
            whereUserMedication().equalTo("prescription", prescription.id)
                .findAll()

        userMedications?.let { listOfMedications ->
            listOfMedications.forEach { med ->
                med.isDirty = true
                med.journeyId = journeyId
                mRealm.copyToRealmOrUpdate(med)
            }
        }
        mRealm.commitTransaction()
    }

    /**
     * Same history as getMedicationHistory but for the given journey, and a dose must also carry
     * its prescription's journey id.
     */
    fun getMedicationHistoryById(journeyId: String?): SingleLiveEvent<List<MedicationHistory>> {
        val medicationHistories = mutableListOf<MedicationHistory>()
        val medicationHistory = SingleLiveEvent<List<MedicationHistory>>()
        medicationHistory.value = null

        val prescriptions =
            wherePrescription()
                .equalTo("deleted", false)
                .equalTo("journeyId", journeyId)
                .findAll()
                .sort("startDate", Sort.DESCENDING)

        Log.i("Prescriptions $prescriptions")

        if (prescriptions != null && prescriptions.isNotEmpty()) {
            val futureMedHistories = mutableListOf<MedicationHistory>()
            prescriptions.forEach {
                val userMedications =
                    whereUserMedication().equalTo("deleted", false)
                        .equalTo("prescription", it.id)
                        .lessThanOrEqualTo(
                            "timeToTake",
                            IVFDateUtils.getTomorrowsDayBeginning()
                        )
                        .equalTo("journeyId", it.journeyId)
                        .findAll()
                userMedications.forEach { userMedication ->
                    userMedication?.let { userMedicationNotNull ->
                        val userDate =
                            userMedicationNotNull.timeToTake
                        Log.i("User medication $userMedication Check medication start time $userDate")
                        val medHistory = MedicationHistory()
                        medHistory.startDate = userMedicationNotNull.timeToTake
                        medHistory.frequencyType = it.frequency
                        medHistory.userMedication = userMedicationNotNull
                        medicationHistories.add(medHistory)

                    }
                }
            }
        }
        Log.i("Medication medicction history repository size ${medicationHistories.size}")
        medicationHistories.sortByDescending { it.startDate }
        // Always set; it is an empty list when the journey has no matching prescriptions or doses.
        medicationHistory.value = medicationHistories
        return medicationHistory
    }
}
