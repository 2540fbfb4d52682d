package com.mellatro.ivf.ui.activity

import com.mellatro.ivf.AppRun
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.SUBSCRIPTION_USER_TYPE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A1: the launcher's splash checks for an update and the subscription, then routes. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun firstLaunchChecksUpdateAndSubscriptionThenShowsIntro() {
        PreferenceHelper.setLatestAppVersion(context, 395)
        PreferenceHelper.setSubscriptionType(context, SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_PAID.userType)

        val splash = AppRun.launch()
        assertTrue(splash is SplashScreenActivity)
        val next = AppRun.next(splash)

        assertTrue(next is IntroActivity)
        assertTrue(splash.isFinishing)
        // Nobody is signed in, so the server refuses; the store then knows no purchase.
        assertEquals(SUBSCRIPTION_USER_TYPE.SUBSCRIPTION_USER_TYPE_UNSUBSCRIBED.userType, PreferenceHelper.subscriptionType(context))
        assertEquals(SplashScreenActivity.SPLASH.STATIC.type, PreferenceHelper.getShowSplashAnimation(context))
    }

    @Test
    fun slidesSeenGoStraightToOnboarding() {
        PreferenceHelper.setFirstTimeAppLaunched(context, false)
        val end = AppRun.follow(AppRun.launch())
        assertTrue(end is OnboardingActivity)
    }

    @Test
    fun chineseGoesStraightToOnboarding() {
        PreferenceHelper.setLanguage(context, "zh")
        // A clinic other than Remote Config's keeps the chosen language.
        PreferenceHelper.setClinicId(context, 7)
        val next = AppRun.next(AppRun.launch())
        assertTrue(next is OnboardingActivity)
        assertFalse(PreferenceHelper.isFirstTimeAppLaunched(context))
    }
}
