/* Stand-in for Mixpanel's in-app notifications, which Mixpanel 7 no longer has: there is none to show. */
package com.mellatro.ivf.ui.activity

import android.app.Activity
import com.mixpanel.android.mpmetrics.MixpanelAPI

fun MixpanelAPI.People.showNotificationIfAvailable(activity: Activity) {}
