package com.mellatro.ivf.ui.utils

import com.mellatro.ivf.BuildConfig

/**
 * Wraps android.util.Log; i and e only log when BuildConfig.DEBUG_MODE is set, while w and d
 * always log.
 */
object Log {
    private var TAG = "IVF"

    fun i(message: String?) {
        if (!BuildConfig.DEBUG_MODE) return
        // A null message throws here, but only in debug builds.
        android.util.Log.i(TAG, message!!)
    }

    fun i(log : String?, message: String?) {
        if (!BuildConfig.DEBUG_MODE) return
        android.util.Log.i(log, message!!)
    }
    fun e(message: String?, tag: String?) {
        if (!BuildConfig.DEBUG_MODE) return
        android.util.Log.e(TAG, message!!)
    }
    fun w(tag : String, s: String, e: Exception? ){
            android.util.Log.w(tag, s, e)
    }
    fun d(tag : String, s: String){
        android.util.Log.d(tag, s)
    }
}
