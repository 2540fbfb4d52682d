package com.mellatro.ivf.ui.fragments

import android.view.View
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

/** Settings: I1–I6, J1–J7. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    @Test
    fun aboutAndTheAgreementsOpenInTheBrowserScreen() {
        val main = AppRun.home("7700900701")
        AppRun.tap(main, R.id.imageViewHomeSettings)
        val settings = main.shown(SettingFragment::class.java)!!.requireView()
        // The agreements' addresses are the server's config.
        settings.findViewById<View>(R.id.textViewUserAgreementSettings).performClick()
        val agreement = shadowOf(main).nextStartedActivity
        assertEquals(CustomBrowserActivity::class.java.name, agreement.component!!.className)
        assertEquals("https://portal.example/user-agreement", agreement.getStringExtra("KEY_LINK"))
        settings.findViewById<View>(R.id.textViewPrivacyPolicySettings).performClick()
        assertEquals("https://portal.example/privacy-policy", shadowOf(main).nextStartedActivity.getStringExtra("KEY_LINK"))

        settings.findViewById<View>(R.id.textViewAboutMellatro).performClick()
        AppRun.run(500)
        main.shown(AboutMellatroFragment::class.java)!!.requireView().findViewById<View>(R.id.buttonReadMore).performClick()
        assertTrue(AppRun.next(main) is CustomBrowserActivity)
    }

    @Test
    fun anAccountDeletionIsRequestedThroughTheFeedbackForm() {
        val main = AppRun.clinicHome("J5CLINIC", "7700900702")
        AppRun.otherTreatmentOptions(main).requireView().findViewById<View>(R.id.clDeleteAcc).performClick()
        AppRun.run(500)

        val form = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as SendFeedBackFragment
        assertTrue(form.requireArguments().getStringArrayList("tag")!!.contains("deleteaccount"))
    }
}
