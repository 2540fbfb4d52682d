/*
 * Robolectric tests of the intro slides on a first launch: one test pages with Next to the last
 * slide and leaves, the other leaves at once with Skip. Both end in the same check, that
 * onboarding opens on its first screen and the first-launch flag has been cleared.
 */
package com.mellatro.ivf.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.mellatro.ivf.AppRun
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.genericonboard.ui.fragments.LetsGetStartedFragment
import com.mellatro.ivf.ui.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first launch's four intro slides, left by Next on the last one or by Skip. */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    /**
     * The first launch goes to the intro; the cast fails if anything else starts.
     */
    private fun intro(): IntroActivity = AppRun.next(AppRun.launch()) as IntroActivity

    private fun assertOnboardingStarts(onboarding: android.app.Activity?) {
        assertTrue(onboarding is OnboardingActivity)
        // Half a second lets the onboarding activity attach its first fragment before it is looked
        // up.
        AppRun.run(500)
        val shown = (onboarding as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.onboarding_main_container)
        assertTrue(shown is LetsGetStartedFragment)
        assertTrue(shown!!.requireView().findViewById<View>(R.id.buttonGetStarted).isShown)
        // Leaving the intro has cleared the first-launch flag.
        assertFalse(PreferenceHelper.isFirstTimeAppLaunched(onboarding))
    }

    @Test
    fun nextPagesThroughTheSlidesThenStartsOnboarding() {
        val intro = intro()
        val pager = intro.findViewById<ViewPager2>(R.id.viewpagerAppIntro)
        val next = intro.findViewById<TextView>(R.id.buttonNextIntro)
        // Three Next taps go from slide 0 to slide 3, the last of the four; each gets half a
        // second for the page change.
        repeat(3) {
            next.performClick()
            AppRun.run(500)
        }
        assertEquals(3, pager.currentItem)
        // On the last slide Next reads as the get-started text, and Skip is INVISIBLE, hidden but
        // still taking its space.
        assertEquals(intro.getString(R.string.lets_get_started), next.text.toString())
        assertEquals(View.INVISIBLE, intro.findViewById<View>(R.id.buttonSkipIntro).visibility)

        // Next on the last slide leaves the intro.
        next.performClick()
        assertOnboardingStarts(AppRun.next(intro))
    }

    @Test
    fun skipStartsOnboarding() {
        val intro = intro()
        intro.findViewById<View>(R.id.buttonSkipIntro).performClick()
        assertOnboardingStarts(AppRun.next(intro))
    }
}
