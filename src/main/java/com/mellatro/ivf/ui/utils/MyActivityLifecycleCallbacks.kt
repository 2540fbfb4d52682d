/*
 * Counts started activities and flushes Mixpanel's queue when the count drops back to zero, that
 * is when the last started activity stops. Each start also begins a timed event named after the
 * activity's simple class name.
 */
package com.mellatro.ivf.ui.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Sends the queued analytics events when the app goes to the background, and times each screen.
 */
class MyActivityLifecycleCallbacks(private val mixpanel: MixpanelAPI) : Application.ActivityLifecycleCallbacks {
    /**
     * Starts minus stops; zero means no activity is started.
     */
    private var started = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        started++
        mixpanel.timeEvent(activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) mixpanel.flush()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
