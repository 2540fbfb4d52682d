/*
 * Robolectric tests that drive the medication screens end to end through AppRun: adding a
 * catalogue or custom medicine, ticking and unticking doses, reminder alarms and their
 * notifications, alarms set again after a reboot, the detail's notes and intake log, editing and
 * deleting, the history log, a recreated activity and syncing with a test server. Each test starts
 * from its own home screen, taps real views and then advances the looper with AppRun.run or
 * runUntil so that asynchronous work can settle. Only then does it check Realm rows, the shadowed
 * AlarmManager and NotificationManager, which fragment is shown, or what the server holds. Every
 * Realm read goes through the realm helper, which closes the instance afterwards.
 */
package com.mellatro.ivf.ui.fragments

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.AppRun.first
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.SplashScreenActivity
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.model.UserMedication
import com.mellatro.ivf.ui.receiver.AlarmBootReceiver
import com.mellatro.ivf.ui.receiver.MedicationAlarmReceiver
import com.mellatro.ivf.ui.tutorial.fragments.TutorialNewFeatureDialogFragment
import com.mellatro.ivf.ui.forum.fragments.dialogs.BlockPopupFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomButton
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
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

/** The meds page. */
@RunWith(RobolectricTestRunner::class)
class MedicationTest {
    /**
     * The Robolectric application, used for system services, preferences, string resources and
     * permission grants in every test below.
     */
    private val context = RuntimeEnvironment.getApplication()


    /**
     * The default Realm is closed by use once read returns, even if it throws. Read must therefore
     * return plain values or detached copies, because managed objects are no longer readable after
     * the instance closes.
     */
    private fun <T> realm(read: (Realm) -> T): T = Realm.getDefaultInstance().use(read)

    @Test
    fun aMedicineFromTheCatalogueIsPrescribedWithItsReminder() {
        // Each test passes its own argument to AppRun.home or clinicHome, so no two tests start
        // from the same account.
        val main = AppRun.home("7700900401")
        // The centre button's menu is closed until the centre button opens it, and its item closes it.
        val menu = main.findViewById<View>(R.id.firstDialogContainer)
        assertFalse(menu.isShown)
        // addDailyMed runs the block partway through the flow, at a point where the centre menu
        // must be open.
        AppRun.addDailyMed(main) { assertTrue(menu.isShown) }
        assertFalse(menu.isShown)

        realm { r ->
            val prescription = r.where(Prescription::class.java).findFirst()!!
            assertEquals("Daily", prescription.frequency)
            assertEquals(150f, prescription.dose)
            assertEquals(listOf("23:59"), prescription.timeToTake!!.toList())
            assertEquals(PreferenceHelper.getCurrentJourneyId(context), prescription.journeyId)
            // Keeps this prescription's doses whose day of the month equals today's. With one time
            // per day, exactly one dose should match.
            val today = r.where(UserMedication::class.java).equalTo("prescription", prescription.id).findAll()
                .filter { Calendar.getInstance().apply { time = it.timeToTake!! }[Calendar.DATE] == Calendar.getInstance()[Calendar.DATE] }
            assertEquals(1, today.size)
        }
        // The shadow's next scheduled alarm must carry a PendingIntent aimed at
        // MedicationAlarmReceiver.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(MedicationAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // Setting a reminder also enables AlarmBootReceiver, which
        // aRestartSetsAnAlarmForEachDoseToCome relies on to set alarms again after a reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            context.packageManager.getComponentEnabledSetting(ComponentName(context, AlarmBootReceiver::class.java)))
        // Index 1 of the main pager is the meds tab; the last test shows that index 0 is home.
        assertEquals(1, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
    }

    /**
     * copyFromRealm detaches the row so that it stays readable after realm closes its instance.
     * Rows flagged as deleted are skipped.
     */
    private fun dose(): UserMedication = realm { r -> r.copyFromRealm(r.where(UserMedication::class.java).equalTo("deleted", false).findFirst()!!) }

    @Test
    fun todaysDoseIsLoggedAndItsReminderSwitched() {
        val main = AppRun.home("7700900402")
        AppRun.addDailyMed(main)
        // shown looks up the visible fragment of that class; the !! fails the test if it is not on
        // screen.
        val page = main.shown(MedicationFragment::class.java)!!.requireView()
        val row = AppRun.row(page.findViewById(R.id.todaysMedicationRecyclerView), 0)

        row.findViewById<CheckBox>(R.id.checkboxMedTaken).performClick()
        // Half a second of looper time lets the click's Realm write finish before dose() reads it.
        AppRun.run(500)
        assertTrue(dose().medTaken)
        // Today's taken counter goes from 0 to 1 after a single tick.
        assertEquals("1", page.findViewById<TextView>(R.id.textviewMedTakenToday).text.toString())
        // Unticking asks first: "checked by mistake".
        row.findViewById<CheckBox>(R.id.checkboxMedTaken).performClick()
        // Unticking opens a confirmation dialog. Only choosing the mistake button clears medTaken.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCheckedByMistake).performClick()
        AppRun.run(500)
        assertFalse(dose().medTaken)

        row.findViewById<View>(R.id.imageviewNotifReminder).performClick()
        // No looper advance is made here, so the toggle must write before the click returns.
        assertFalse(dose().notificationEnabled)
        row.findViewById<View>(R.id.imageviewNotifReminder).performClick()
        assertTrue(dose().notificationEnabled)
    }

    @Test
    fun eachReminderLogsItsOwnDose() {
        val main = AppRun.home("7700900403")
        // times = 2 gives the prescription two daily times, 23:58 and 23:59.
        AppRun.addDailyMed(main, times = 2)
        // Today's two doses (23:58, then 23:59) fire one after the other: two reminders stand.
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // Sorting by trigger time and taking two keeps today's two doses, which are the earliest
        // alarms. Each send fires the PendingIntent as the alarm would, and the run after it lets
        // the receiver post its notification.
        val doses = alarms.scheduledAlarms.sortedBy { it.triggerAtTime }.take(2).map { it.operation!! }
        doses.forEach { it.send(); AppRun.run(500) }

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The destructuring needs at least two notifications, ordered by their when time, so the
        // 23:58 reminder comes first.
        val (first, second) = notifications.allNotifications.sortedBy { it.`when` }
        assertEquals(MedicationAlarmReceiver.CHANNEL_ID, first.channelId)
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(first.contentIntent).savedIntent.component!!.className)
        // Snooze sets the alarm again; Taken logs the first reminder's dose and clears it alone.
        val set = alarms.scheduledAlarms.size
        first.actions.single { it.title == "Snooze" }.actionIntent.send()
        AppRun.run(500)
        assertEquals(set + 1, alarms.scheduledAlarms.size)
        first.actions.single { it.title == "Taken" }.actionIntent.send()
        AppRun.run(500)
        // Reads the "id" extra from an alarm's intent, which links each alarm to its
        // UserMedication row.
        val id = { dose: android.app.PendingIntent -> shadowOf(dose).savedIntent.getStringExtra("id") }
        val taken = realm { r -> r.where(UserMedication::class.java).`in`("id", doses.map(id).toTypedArray()).findAll().associate { it.id to it.medTaken } }
        // Only the first reminder's dose is marked taken; the second stays untaken.
        assertEquals(mapOf(id(doses[0]) to true, id(doses[1]) to false), taken)
        // Taken cancels the first notification only, so the second is the one left.
        assertEquals(listOf(second), notifications.allNotifications)
    }

    @Test
    fun aRestartSetsAnAlarmForEachDoseToCome() {
        val main = AppRun.home("7700900404")
        AppRun.addDailyMed(main, times = 2)
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val alarms = shadowOf(alarmManager)
        // Counts doses due now or later. Two times a day leaves more than one, and each needs its
        // own alarm.
        val toCome = realm { r -> r.where(UserMedication::class.java).greaterThanOrEqualTo("timeToTake", Date()).count() }
        assertTrue(toCome > 1)
        assertEquals(toCome.toInt(), alarms.scheduledAlarms.size)
        // The device restarts: its alarms are gone until the boot broadcast.
        alarms.scheduledAlarms.forEach { alarmManager.cancel(it.operation!!) }

        // The receiver is called directly with the boot action. It must set again exactly as many
        // alarms as there are doses to come.
        AlarmBootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(toCome.toInt(), alarms.scheduledAlarms.size)
    }

    /** My meds → the first medication's detail screen. */
    private fun openDetail(main: MainActivity): View {
        // Index 1 of the meds pager is My meds.
        main.findViewById<ViewPager2>(R.id.medViewpager).currentItem = 1
        AppRun.run(500)
        val myMeds = main.shown(MyMedFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvPublicMed)
        // A sync running meanwhile can hold back the list's update.
        AppRun.runUntil { (myMeds.adapter?.itemCount ?: 0) > 0 }
        // Taps the first medication's row to open its detail screen.
        AppRun.row(myMeds, 0).findViewById<View>(R.id.layoutMyMedRow).performClick()
        AppRun.run(1_000)
        // Returns the detail fragment's view; callers use it for the detail's buttons.
        return main.shown(MyMedDetailsFragment::class.java)!!.requireView()
    }

    @Test
    fun aMedicationsNoteAndIntakeLogFromItsDetail() {
        val main = AppRun.home("7700900405")
        AppRun.addDailyMed(main)
        var detail = openDetail(main)

        detail.findViewById<View>(R.id.buttonAddNotes).performClick()
        // The notes editor opens as a separate activity, which AppRun.next returns.
        val note = AppRun.next(main)!!
        note.findViewById<EditText>(R.id.editTextAddInstructions).setText("After food")
        // Leaving the editor with its back button saves the typed note to the prescription.
        note.findViewById<View>(R.id.imageViewBackInstructions).performClick()
        AppRun.run(500)
        realm { r ->
            val prescription = r.where(Prescription::class.java).findFirst()!!
            assertEquals("After food", prescription.instruction)
            // Saving the note keeps the prescription on the current journey.
            assertEquals(PreferenceHelper.getCurrentJourneyId(context), prescription.journeyId)
        }

        detail.findViewById<View>(R.id.buttonSeeIntakeLog).performClick()
        AppRun.run(1_000)
        val log = main.shown(MedIntakeLogFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvMedIntakeTimeline)
        // A single daily dose gives one entry in the intake log.
        assertEquals(1, log.adapter!!.itemCount)
        AppRun.row(log, 0).findViewById<View>(R.id.clMedIntakeView).performClick()
        AppRun.run(1_000)
        // Tapping the entry returns to the meds tab on its first page, and the back stack is
        // cleared.
        assertEquals(1, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
        assertEquals(0, main.findViewById<ViewPager2>(R.id.medViewpager).currentItem)
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun anEditKeepsOneDosePerTimeAndADeleteRemovesThem() {
        val main = AppRun.home("7700900406")
        // Granting notification permission lets the test reminder later in this test be posted.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppRun.addDailyMed(main)
        var detail = openDetail(main)
        detail.findViewById<View>(R.id.groupEditMed).performClick()
        AppRun.run(500)
        // Moves past the first edit step to the step with the time picker.
        AppRun.tap(main, R.id.buttonNextMedPhase, 1_000)
        val daily = main.shown(AddMedicationFragment::class.java)!!.requireView()
        // Changes the only time from 23:59 to 23:58, then the first CustomButton on the page saves
        // it.
        daily.first(TimePicker::class.java)!!.apply { hour = 23; minute = 58 }
        daily.first(CustomButton::class.java)!!.performClick()
        AppRun.run(1_000)
        realm { r ->
            val live = r.where(UserMedication::class.java).equalTo("deleted", false).findAll()
            // Exactly one live dose remains and it falls at minute 58, so the edit did not leave a
            // live dose at the old time.
            assertEquals(listOf(58), live.map { Calendar.getInstance().apply { time = it.timeToTake!! }[Calendar.MINUTE] })
        }

        // The first edit offers the test reminder.
        val prompt = main.shown(NotificationFragment::class.java)!!.requireView()
        prompt.findViewById<View>(R.id.btnTurnOnNotif).performClick()
        // Turning notifications on sets an alarm for the test reminder; sending its PendingIntent
        // fires it at once.
        shadowOf(main.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        AppRun.run(500)
        // single fails unless exactly one notification was posted.
        val test = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("This is a test notification", test.extras.getString(Notification.EXTRA_TEXT))
        prompt.findViewById<View>(R.id.textViewDone).performClick()
        AppRun.run(500)

        // The detail view is looked up again from the shown fragment rather than reusing the view
        // obtained earlier.
        detail = main.shown(MyMedDetailsFragment::class.java)!!.requireView()
        detail.findViewById<View>(R.id.imageViewOptionsMedDetail).performClick()
        detail.findViewById<View>(R.id.groupDeleteMed).performClick()
        AppRun.run(500)
        // The delete confirmation is a DialogFragment in the detail fragment's child manager,
        // under the tag DeleteMedPopup.
        val popup = main.shown(MyMedDetailsFragment::class.java)!!.childFragmentManager.findFragmentByTag("DeleteMedPopup") as DialogFragment
        // Finds the confirm button by its text inside the dialog's own window, because it is not
        // part of the activity's view tree.
        AppRun.tapText(null, context.getString(R.string.myMeds_deleteMed_popupBtn), 1_000, popup.dialog!!.window!!.decorView)
        realm { r ->
            assertTrue(r.where(Prescription::class.java).findFirst()!!.deleted)
            assertEquals(0, r.where(UserMedication::class.java).equalTo("deleted", false).count())
        }
    }

    @Test
    fun theHistoryLogShowsADaysMeds() {
        val main = AppRun.home("7700900407")
        AppRun.addDailyMed(main)
        AppRun.tap(main, R.id.imageViewOptions)
        // The options menu's history entry opens MedicationHistoryFragment.
        AppRun.tap(main, R.id.groupMedicineHistory, 1_000)
        val history = main.shown(MedicationHistoryFragment::class.java)!!.requireView().first(RecyclerView::class.java)!!
        // One day with medication gives one history row.
        assertEquals(1, history.adapter!!.itemCount)
        AppRun.row(history, 0).findViewById<View>(R.id.historyContainer).performClick()
        AppRun.run(1_000)
        // Tapping the row returns to the meds tab and leaves nothing on the back stack.
        assertEquals(1, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun aRebuiltScreenKeepsItsDialogsAndBackFromMedsGoesHome() {
        val home = AppRun.home("7700900412")
        // The same screen again, in a controller that can rebuild it as a rotation does.
        val controller = Robolectric.buildActivity(MainActivity::class.java, home.intent).setup()
        AppRun.run(1_000)
        AppRun.tap(controller.get(), R.id.navMeds, 1_000)
        // The community's new-feature tutorial is open over it, as its description dialog shows it.
        TutorialNewFeatureDialogFragment(object : TutorialNewFeatureDialogFragment.TutorialNewFeatureInterface {
            // The callback does nothing; the test only needs the dialog to be open.
            override fun onDone() {}
        }).show(controller.get().supportFragmentManager, "TutorialNewFeatureDialog")
        // And the forum's block popup, as a banned member gets it.
        BlockPopupFragment.newInstance("Blocked", "Tell us", "Contact us", listener = object : BlockPopupFragment.BlockPopupFragmentAdapter() {})
            .show(controller.get().supportFragmentManager, "BlockedDialog")
        AppRun.run(1_000)
        // recreate destroys and rebuilds the activity. The FragmentManager restores both dialogs
        // by their tags.
        val main = controller.recreate().get()
        AppRun.run(1_000)
        // The rebuilt activity is still on the meds tab, at index 1.
        assertEquals(1, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
        // Rebuilt without its caller, the popup's button still closes it.
        (main.supportFragmentManager.findFragmentByTag("BlockedDialog") as DialogFragment).requireView().findViewById<View>(R.id.buttonFooterOne).performClick()
        (main.supportFragmentManager.findFragmentByTag("TutorialNewFeatureDialog") as DialogFragment).dismiss()
        AppRun.run(500)
        // After the popup's footer button is clicked, the block popup is gone from the rebuilt
        // manager.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("BlockedDialog"))
        main.onBackPressed()
        AppRun.run(500)
        // Back from the meds tab returns to home, at index 0, instead of leaving the activity.
        assertEquals(0, main.findViewById<ViewPager2>(R.id.viewpager).currentItem)
    }

    @Test
    fun anOwnMedicationIsKeptPrivateWithItsPrescription() {
        val main = AppRun.home("7700900408")
        AppRun.tap(main, R.id.navMeds)
        AppRun.tap(main, R.id.groupAddaMed, 1_000)
        // Chooses to add a custom medicine rather than one from the catalogue.
        AppRun.tapText(main, context.getString(R.string.meds_add_custom_med_Title))
        main.findViewById<EditText>(R.id.editTextMedName).setText("Vitamin D")
        AppRun.tap(main, R.id.linearLayoutMedType)
        // The type picker is a DialogFragment tagged "spinner". Its first option is chosen and
        // then confirmed with OK.
        val types = main.supportFragmentManager.findFragmentByTag("spinner") as DialogFragment
        AppRun.row(types.requireView().findViewById(R.id.listViewMedType), 0).findViewById<View>(R.id.clOption).performClick()
        types.requireView().findViewById<View>(R.id.buttonOkPopup).performClick()
        AppRun.tap(main, R.id.buttonNameNext, 1_000)
        val dose = main.findViewById<EditText>(R.id.editTextMedDose)
        dose.setText("2")
        // The IME done action submits the dose without a button click.
        dose.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppRun.run(1_000)
        // AppRun.daily completes the schedule as a daily medicine.
        AppRun.daily(main)

        realm { r ->
            val medication = r.where(Medication::class.java).equalTo("name", "Vitamin D").findFirst()!!
            // A custom medicine is stored as private and tied to the signed-in user's id.
            assertTrue(medication.isPrivate)
            assertEquals(PreferenceHelper.getUser(context).id, medication.userId)
            // Finds the prescription through its linked medication's id field.
            val prescription = r.where(Prescription::class.java).equalTo("medication.id", medication.id).findFirst()!!
            assertEquals(2f, prescription.dose)
            assertEquals(1, r.where(UserMedication::class.java).equalTo("prescription", prescription.id).count())
        }
    }

    @Test
    fun deletingTheCyclesMedsRemovesTheirDoses() {
        // A clinic user, so the other treatment options offer deleting the current cycle's
        // medications.
        val main = AppRun.clinicHome("E13CLINIC", "7700900409")
        AppRun.addDailyMed(main)
        val options = AppRun.otherTreatmentOptions(main)
        options.requireView().findViewById<View>(R.id.clDeleteCurrentCycleMeds).performClick()
        AppRun.run(500)
        (options.childFragmentManager.findFragmentByTag("DeleteCycleMedsPopup") as DialogFragment).requireView()
            .findViewById<View>(R.id.buttonFooterPositive).performClick()
        AppRun.run(1_000)

        realm { r ->
            assertTrue(r.where(Prescription::class.java).findAll().all { it.deleted })
            assertEquals(0, r.where(UserMedication::class.java).equalTo("deleted", false).count())
        }
    }

    @Test
    fun theSyncSendsTheMedsAndBringsAnotherPhonesChange() {
        val main = AppRun.home("7700900411")
        AppRun.addDailyMed(main)
        val page = main.shown(MedicationFragment::class.java)!!.requireView()
        // Ticks today's dose so that the sync has a taken dose to upload.
        AppRun.row(page.findViewById(R.id.todaysMedicationRecyclerView), 0).findViewById<CheckBox>(R.id.checkboxMedTaken).performClick()
        AppRun.run(500)
        // The user's other phone added a prescription.
        val journey = PreferenceHelper.getCurrentJourneyId(context)
        // Stores a prescription on the test server as though another phone had added it, on the
        // current journey and with medicine "2".
        AppRun.serverPost("sync/prescriptions", """{"prescription":{"id":"other-phone-1","medicine":"2","frequency":"Daily","dose":0.25,"journey_id":"$journey","timeToTake":["08:00"]}}""")

        AppRun.server.store.publishContent()
        // The test relies on the date-changed broadcast to start a sync. runUntil then waits until
        // the other phone's prescription reaches Realm.
        context.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        AppRun.runUntil { realm { it.where(Prescription::class.java).equalTo("id", "other-phone-1").count() == 1L } }

        // The server holds exactly one user medication, and it is marked taken.
        val dose = AppRun.serverData("sync/user-medications").asJsonArray.single().asJsonObject
        assertTrue(dose["is_taken"].asBoolean)
        // Exactly one daily prescription with dose 150 was uploaded to the server.
        assertEquals(1, AppRun.serverData("sync/prescriptions").asJsonArray.count { it.asJsonObject["frequency"].asString == "Daily" && it.asJsonObject["dose"].asFloat == 150f })
        realm { r ->
            assertEquals("2", r.where(Prescription::class.java).equalTo("id", "other-phone-1").findFirst()!!.medication!!.id)
        }
    }
}
