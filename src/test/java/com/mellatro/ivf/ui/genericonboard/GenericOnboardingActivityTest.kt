/*
 * Tests the onboarding questionnaire through Robolectric, from a phone sign-up or sign-in on
 * AppRun's onboarding screen to the main activity. The questionnaire helper signs a new number in
 * and hands back the questionnaire activity, which AppRun's tap, choose, pickDate and
 * answerQuestionnaire helpers then step through. Results are checked on the server's user, in
 * PreferenceHelper, in the default Realm, and for a reminder on Robolectric's alarm and
 * notification shadows. Each test uses its own phone number.
 */
package com.mellatro.ivf.ui.genericonboard

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.fragments.ProfileNavFragment
import com.mellatro.ivf.ui.genericonboard.ui.activity.GenericOnboardingActivity
import com.mellatro.ivf.ui.model.Faq
import com.mellatro.ivf.ui.model.Medication
import com.mellatro.ivf.ui.model.NewUserJourney
import com.mellatro.ivf.ui.model.UserJourneyModel
import com.mellatro.ivf.ui.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.GregorianCalendar

/** The treatment questionnaire after sign-up, a future start's reminder, and a new treatment from the app; the birth date step on sign-in. */
@RunWith(RobolectricTestRunner::class)
class GenericOnboardingActivityTest {
    /**
     * The application context, so preferences and system services are read outside any single
     * activity.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * entry is the onboarding button the flow starts from: sign-up by default, or the sign-in
     * button for an existing account.
     */
    private fun questionnaire(phone: String, entry: Int = R.id.buttonGetStarted): GenericOnboardingActivity {
        val questions = AppRun.signUpByPhone(AppRun.onboarding(), phone, entry = entry) as GenericOnboardingActivity
        AppRun.run(500)
        return questions
    }

    @Test
    fun longTreatmentWithAPastStartStoresTheJourney() {
        // The questionnaire counts as finished only if answering it ends in the main activity.
        assertTrue(AppRun.answerQuestionnaire(questionnaire("7700900201"), 10) is MainActivity)
        val server = AppRun.serverUser()
        // A long protocol and an active sub user type are what the server keeps for these answers.
        assertEquals("LONG", server["ivf_type"].asString)
        assertEquals("ACTIVE", server["sub_user_type"].asString)
        // A completed questionnaire must leave the interrupted flag clear.
        assertFalse(PreferenceHelper.isOnboardingInterrupted(context))
        Realm.getDefaultInstance().use {
            val journey = it.where(UserJourneyModel::class.java).findFirst()!!
            assertEquals("LONG", journey.protocolType!!.uppercase())
            // The journey saved in Realm must be the current one in preferences, and its first
            // node must be content_start_hormone_simulation.
            assertEquals(journey.id, PreferenceHelper.getCurrentJourneyId(context))
            assertEquals("content_start_hormone_simulation", it.where(NewUserJourney::class.java).findFirst()!!.nodeId)
            // The catalogue and the FAQ came with the install, from the seeds.
            assertTrue(it.where(Medication::class.java).count() > 0)
            assertTrue(it.where(Faq::class.java).count() > 0)
        }
    }

    @Test
    fun signInWithoutABirthDateAsksForItAndStoresThePickedDate() {
        // The account's birth date is empty, which is what makes the sign-in flow ask for one.
        AppRun.serverAccount("+447700900205", """{"dob":""}""")
        val questions = questionnaire("7700900205", R.id.buttonSignIn)

        // Calendar.FEBRUARY is month 1 counted from zero, and it is stored as month 02 in the text
        // form.
        AppRun.pickDate(questions, R.id.editTextDOB, GregorianCalendar(1988, Calendar.FEBRUARY, 14))
        AppRun.tap(questions, R.id.buttonDOBNext)

        assertEquals("1988-02-14", PreferenceHelper.getUser(context).dob)
        assertEquals("1988-02-14", PreferenceHelper.getOnboardAnswers(context).dateOfBirth)
        // After the date step, the flow moves on to the step with the start button.
        assertTrue(questions.findViewById<View>(R.id.buttonLetsStart).isShown)
    }

    @Test
    fun futureStartSetsAReminderThatNotifies() {
        val questions = questionnaire("7700900203")
        AppRun.tap(questions, R.id.buttonLetsStart)
        // Option index 1 of the choice list is picked; which answer that is depends on the list's
        // data.
        AppRun.choose(questions, R.id.recyclerViewChoiceQuestion, 1)
        AppRun.pickDate(questions, 20)
        questions.findViewById<CompoundButton>(R.id.toggleRemindMe).isChecked = true
        AppRun.tap(questions, R.id.buttonOnboardingDateNext)

        // Robolectric's shadow hands over the scheduled alarm; RTC_WAKEUP means a wall-clock
        // trigger time that wakes the device.
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // 19 days is 19 × 86,400,000 = 1,641,600,000 ms, so the reminder must fall at least that
        // far after now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 19 * 86_400_000L)
        // Sending the alarm's PendingIntent runs what the alarm would run when it goes off, so the
        // notification can be checked at once.
        alarm.operation!!.send()
        AppRun.run(500)
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("com.mellatro.ivf.CHANNEL_ID_TREATMENT", notification.channelId)
        assertEquals("Fertility Treatment Starts", shadowOf(notification).contentTitle)
    }

    @Test
    fun newTreatmentFromMyTreatmentStartsASecondJourney() {
        // Starting a treatment in the app is for subscribers; a clinic's patient has it.
        val main = AppRun.clinicHome("C3CLINIC", "7700900204")
        // The first journey's id is kept to tell it apart from the journey the new treatment
        // creates.
        val first = PreferenceHelper.getCurrentJourneyId(context)

        AppRun.tap(main, R.id.imageButtonMyTreatment)
        // The My Treatment tab is found among the activity's fragments; single fails if there is
        // none or more than one.
        val myTreatment = (main as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<ProfileNavFragment>().single()
        myTreatment.requireView().findViewById<View>(R.id.textViewStartATreatment).performClick()
        AppRun.run(500)
        (myTreatment.childFragmentManager.findFragmentByTag("Start New Cycle Popup") as DialogFragment)
            .requireView().findViewById<View>(R.id.buttonFooterPositive).performClick()
        // Confirming the popup starts a new questionnaire activity.
        val questions = AppRun.next(main)!!
        AppRun.run(500)

        assertTrue(AppRun.answerQuestionnaire(questions, 2) is MainActivity)
        Realm.getDefaultInstance().use {
            val journeys = it.where(UserJourneyModel::class.java).findAll()
            assertEquals(2, journeys.size)
            // Two journeys must now exist, and the new one carries the action reset.
            assertEquals("reset", journeys.single { j -> j.id != first }.action)
        }
        // The current journey id must move to the new journey.
        assertNotEquals(first, PreferenceHelper.getCurrentJourneyId(context))
    }
}
