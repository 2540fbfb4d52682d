/*
 * Delegates the sync's network check to AppUtil.isNetworkOn.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.Context
import com.mellatro.ivf.ui.utils.AppUtil

object GeneralUtils {
    fun isNetworkAvailable(context: Context): Boolean = AppUtil.isNetworkOn(context)
}
