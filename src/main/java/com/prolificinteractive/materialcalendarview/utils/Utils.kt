/*
 * Holds view helpers as extension members of Utils, so callers must have them in scope; toDp
 * multiplies by the system density and truncates, so 10 at density 2.75 gives 27.
 */
package com.prolificinteractive.materialcalendarview.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.animation.AnimationUtils
import com.prolificinteractive.materialcalendarview.R

object Utils {
    //region Extentions
    fun Int.toDp() = (this * Resources.getSystem().displayMetrics.density).toInt()
    /**
     * Loads the bouncing animation and starts it on this view.
     */
    fun View.pushInAnimation(context: Context) {
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bouncing))
    }
}
