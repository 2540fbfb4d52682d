package com.mellatro.ivf.ui.activity

import com.mellatro.ivf.AppRun
import com.mellatro.ivf.ui.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The launcher's splash routes to the intro, or past it. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun firstLaunchShowsTheIntro() {
        val splash = AppRun.launch()
        assertTrue(splash is SplashScreenActivity)
        val next = AppRun.next(splash)

        assertTrue(next is IntroActivity)
        assertTrue(splash.isFinishing)
        // The animated splash plays once; later launches show the static one.
        assertEquals(SplashScreenActivity.SPLASH.STATIC.type, PreferenceHelper.getShowSplashAnimation(context))
    }

    @Test
    fun slidesSeenGoStraightToOnboarding() {
        // The first launch's intro, skipped.
        AppRun.onboarding()
        // The next launch passes the intro without a tap.
        assertTrue(AppRun.follow(AppRun.launch()) is OnboardingActivity)
    }

    @Test
    @Config(qualifiers = "zh")
    fun chineseGoesStraightToOnboarding() {
        val next = AppRun.next(AppRun.launch())
        assertTrue(next is OnboardingActivity)
        assertFalse(PreferenceHelper.isFirstTimeAppLaunched(context))
    }
}
