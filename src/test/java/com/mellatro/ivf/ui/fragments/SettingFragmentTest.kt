/*
 * Drives the settings screen and the screens it opens through Robolectric, one test per row. Each
 * test signs in its own user through AppRun (home, or clinicHome with a clinic code for a clinic's
 * patient), clicks a row, and checks what followed. Results are read in three ways: the next
 * activity started from the main activity, the fragment AppRun reports as shown, or the user as
 * PreferenceHelper stores it and as AppRun.serverUser gives it. Each test uses its own phone
 * number, since the Realm and the support request list can hold what earlier tests left. A newly
 * opened screen is looked up only after an AppRun.run or runUntil call.
 */
package com.mellatro.ivf.ui.fragments

import android.view.View
import android.content.DialogInterface
import android.app.DatePickerDialog
import android.Manifest
import android.widget.Button
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.mellatro.ivf.AppRun.first
import zendesk.support.Support
import android.widget.TextView
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.activity.OnboardingActivity
import com.mellatro.ivf.ui.utils.PreferenceHelper
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.AppRun.shown
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.CustomBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    @Test
    fun aboutAndTheAgreementsOpenInTheBrowserScreen() {
        val main = AppRun.home("7700900701")
        val settings = AppRun.settings(main)
        // The agreements' addresses are the server's config.
        settings.findViewById<View>(R.id.textViewUserAgreementSettings).performClick()
        // nextStartedActivity takes the started intents one at a time in order, so the first
        // click's intent has to be read before the second row is clicked.
        val agreement = shadowOf(main).nextStartedActivity
        // The agreement opens in the app's own browser activity, and its address travels in the
        // KEY_LINK extra, not as intent data.
        assertEquals(CustomBrowserActivity::class.java.name, agreement.component!!.className)
        assertEquals("https://portal.example/user-agreement", agreement.getStringExtra("KEY_LINK"))
        settings.findViewById<View>(R.id.textViewPrivacyPolicySettings).performClick()
        assertEquals("https://portal.example/privacy-policy", shadowOf(main).nextStartedActivity.getStringExtra("KEY_LINK"))

        settings.findViewById<View>(R.id.textViewAboutMellatro).performClick()
        AppRun.run(500)
        // The read-more button is only on the about screen that the click above navigates to; the
        // !! fails the test if another screen is shown.
        main.shown(AboutMellatroFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonReadMore).performClick()
        // Only the kind of activity is checked here, not the address it opens.
        assertTrue(AppRun.next(main) is CustomBrowserActivity)
    }

    @Test
    fun anAccountDeletionIsRequestedThroughTheFeedbackForm() {
        val main = AppRun.clinicHome("J5CLINIC", "7700900702")
        // The delete-account row is on the other treatment options screen, not on the settings
        // screen.
        AppRun.otherTreatmentOptions(main).requireView().findViewById<View>(R.id.clDeleteAcc).performClick()
        AppRun.run(500)

        // Deletion leads to the general feedback form, taken from the navigation host; the cast
        // fails the test if any other screen is there.
        val form = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as SendFeedBackFragment).requireView()
        form.findViewById<TextView>(R.id.editTextName).text = "Ana"
        form.findViewById<TextView>(R.id.editTextYourEmailAddress).text = "ana@example.com"
        form.findViewById<TextView>(R.id.editTextFeedbackBox).text = "Please delete my account"
        form.findViewById<View>(R.id.buttonSendFeedback).performClick()
        AppRun.run(2_000)
        // The newest support request must carry the deleteaccount tag and the typed text in its
        // description.
        val request = Support.INSTANCE.requests().last()
        assertTrue(request.tags.contains("deleteaccount"))
        assertTrue(request.description.contains("Please delete my account"))
    }

    @Test
    fun restartOrCancelShowsTheCurrentCycle() {
        val main = AppRun.clinicHome("J7CLINIC", "7700900711")
        AppRun.settings(main).findViewById<View>(R.id.textViewRestartOrCanceTreatment).performClick()
        AppRun.run(1_000)
        // The current cycle's number, two digits (earlier tests' late replies may add cycles to this Realm).
        val restart = main.shown(RestartTreatmentFragment::class.java)!!.requireView()
        // The pattern takes exactly two digits, so cycle 1 must show as 01, and a cycle of 100 or
        // more would fail.
        assertTrue(restart.findViewById<TextView>(R.id.textViewTreatmentCycleNumbers).text.matches(Regex("\\d\\d")))
    }

    @Test
    fun restartOrCancelOffersThePaywallWithoutASubscription() {
        val main = AppRun.home("7700900712")
        AppRun.settings(main).findViewById<View>(R.id.textViewRestartOrCanceTreatment).performClick()
        // This user has no clinic code and no subscription, so the restart row leads to the
        // onboarding activity instead of the restart screen.
        assertTrue(AppRun.next(main) is OnboardingActivity)
    }

    @Test
    fun theFollowCodeIsSwitchedOnAndOff() {
        val main = AppRun.clinicHome("J3CLINIC", "7700900703")
        AppRun.settings(main).findViewById<View>(R.id.textviewFollowJourney).performClick()
        AppRun.run(1_000)
        val screen = main.shown(FollowCodeSettingsFragment::class.java)!!
        val toggle = screen.requireView().findViewById<CompoundButton>(R.id.toggleFollow)
        // Setting isChecked in code fires the toggle's change listener just as a tap would, and
        // that listener is what leads to the code checked below.
        toggle.isChecked = true
        AppRun.run(2_000)
        val code = AppRun.serverUser()["follow_code"].asString
        assertTrue(code.isNotEmpty())
        // The same code must be on the server and in the locally stored user.
        assertEquals(code, PreferenceHelper.getUser(main).followCode)

        toggle.isChecked = false
        AppRun.run(500)
        // Switching off is not immediate: a confirmation popup opens in the screen's child
        // fragment manager under the tag FollowCodePopup, and only its positive button turns the
        // code off.
        val confirm = screen.childFragmentManager.findFragmentByTag("FollowCodePopup") as CustomPopupFragment
        confirm.requireView().findViewById<View>(R.id.buttonFooterPositive).performClick()
        AppRun.run(2_000)
        assertFalse(AppRun.serverUser()["enable_follow_code"].asBoolean)
        // The ?: turns a null code into an empty string, so both null and empty pass.
        assertEquals("", PreferenceHelper.getUser(main).followCode ?: "")
        assertFalse(toggle.isChecked)
    }

    @Test
    fun aChosenLanguageStaysAfterTheRestart() {
        val main = AppRun.home("7700900704")
        AppRun.settings(main).findViewById<View>(R.id.textViewLanguage).performClick()
        AppRun.run(500)
        main.shown(LanguageFragment::class.java)!!.requireView().findViewById<View>(R.id.clSwedish).performClick()
        // Choosing a language restarts the activity; follow gives the activity that replaced it,
        // and the checks run on that one.
        val restarted = AppRun.follow(main)
        AppRun.run(1_000)
        assertEquals("sv", PreferenceHelper.getLanguage(restarted))
        // Both the saved preference and the new activity's resource locale must be the chosen
        // code, so the language has to be applied as well as stored.
        assertEquals("sv", restarted.resources.configuration.locales[0].language)
    }

    @Test
    fun logOutSignsOutAndReturnsToTheStart() {
        val main = AppRun.home("7700900705")
        AppRun.logOut(main)
        // Log-out must clear the logged-in flag as well as send the user to onboarding.
        assertFalse(PreferenceHelper.isLoggedIn(main))
        assertTrue(AppRun.next(main) is OnboardingActivity)
    }

    @Test
    fun aNewNameIsKeptHereAndOnTheServer() {
        val main = AppRun.home("7700900706")
        AppRun.settings(main).findViewById<View>(R.id.textviewPersonalInfo).performClick()
        AppRun.run(1_000)
        val info = main.shown(PersonalInfoFragment::class.java)!!.requireView()
        // The edit button is pressed twice: once to open the name field, then again to save the
        // text typed in between.
        info.findViewById<View>(R.id.buttonNameEdit).performClick()
        info.findViewById<TextView>(R.id.editTextNamePInfo).text = "Anna"
        info.findViewById<View>(R.id.buttonNameEdit).performClick()
        AppRun.run(2_000)
        assertEquals("Anna", PreferenceHelper.getUser(main).name)
        assertEquals("Anna", AppRun.serverUser()["name"].asString)

        // A birth date through the picker, then Done.
        info.findViewById<View>(R.id.buttonDOBEdit).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero, so 4 is May, which is why the stored date
        // below carries month 05.
        picker.updateDate(1988, 4, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.run(500)
        // As with the name, a second press of the date's edit button saves the picked date.
        info.findViewById<View>(R.id.buttonDOBEdit).performClick()
        AppRun.run(2_000)
        // The date is kept as midnight with a zero offset, in the same text form locally and on
        // the server.
        assertEquals("1988-05-20T00:00:00+00:00", PreferenceHelper.getUser(main).dob)
        assertEquals("1988-05-20T00:00:00+00:00", AppRun.serverUser()["dob"].asString)

        // A photo from the gallery.
        info.findViewById<View>(R.id.imageViewCameraPersonalInfo).performClick()
        // The picked image goes to the personal info screen that is shown now.
        AppRun.pickPhoto(main, main.shown(PersonalInfoFragment::class.java)!!, "me.png")
        AppRun.run(2_000)
        // The image name the server keeps must match the image of the locally stored user.
        assertEquals(AppRun.serverUser()["image_name"].asString, PreferenceHelper.getUser(main).image)
    }

    @Test
    fun ratingLikeOpensTheStoreAndDislikeFilesATicket() {
        val main = AppRun.clinicHome("I5CLINIC", "7700900707")
        val settings = AppRun.settings(main)
        settings.findViewById<View>(R.id.textviewRateApp).performClick()
        // The rating dialog is found by its tag Rating in the activity's fragment manager; a like
        // is tapped first, a dislike on the second opening.
        AppRun.run(500)
        (main.supportFragmentManager.findFragmentByTag("Rating") as DialogFragment).requireView().findViewById<View>(R.id.imageLikeButton).performClick()
        val store = shadowOf(main).nextStartedActivity
        // A like opens the store's details page for this package as intent data.
        assertEquals("market://details?id=com.mellatro.ivf", store.dataString)

        settings.findViewById<View>(R.id.textviewRateApp).performClick()
        AppRun.run(500)
        (main.supportFragmentManager.findFragmentByTag("Rating") as DialogFragment).requireView().findViewById<View>(R.id.imageDislikeButton).performClick()
        // A dislike opens a new activity with a feedback form; its first text field is filled in
        // and its first button pressed.
        val form = AppRun.next(main)!!
        // The count is taken before sending, since requests from earlier tests stay in the list,
        // so only a rise of exactly one is checked.
        val before = Support.INSTANCE.requests().size
        form.window.decorView.first(EditText::class.java)!!.setText("The reminders come late")
        form.window.decorView.first(Button::class.java)!!.performClick()
        AppRun.run(500)
        assertEquals(before + 1, Support.INSTANCE.requests().size)
    }

    @Test
    fun aBugReportOfTheNextSyncReachesTheServer() {
        AppRun.clinicHome("J6CLINIC", "7700900708")
        // The console lists this user for bug reports.
        FirebaseRemoteConfig.publish("user_report_enabled", "[${PreferenceHelper.getUser(RuntimeEnvironment.getApplication()).id}]")
        val main = AppRun.follow(AppRun.launch()) as MainActivity
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // New content on the server, so the report's sync runs its steps.
        AppRun.server.store.publishContent()
        AppRun.settings(main).findViewById<View>(R.id.textviewSendBugReport).performClick()
        // The assertion repeats the wait's condition, so the test fails if runUntil returns
        // without the success toast having appeared.
        AppRun.runUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.response_report_posted) }
        assertEquals(main.getString(R.string.response_report_posted), ShadowToast.getTextOfLatestToast())
    }
}
