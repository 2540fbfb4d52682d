/*
 * Turns layout passes of the activity's root view into open and closed keyboard callbacks,
 * reporting only when the state differs from lastState. Construction reports the current state and
 * then registers with the activity's lifecycle, so the layout listener is removed on destroy.
 */
package com.mellatro.ivf.ui.forum.utils.keyboard

import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardUtils.getRootView
import com.mellatro.ivf.ui.forum.utils.keyboard.KeyboardUtils.isKeyboardOpen

/**
 * Reports whether the soft keyboard is open: once at once, then on every change, until the
 * activity is destroyed.
 */
class KeyboardEventListener(
    private val activity: AppCompatActivity,
    private val callback: (isOpen: Boolean) -> Unit
) : DefaultLifecycleObserver {

    /**
     * This is declared before the init block, so it already holds the state that init reports.
     */
    private var lastState = activity.isKeyboardOpen()

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val isOpen = activity.isKeyboardOpen()
        // Layout passes happen often; a callback runs only when the open state actually flips.
        if (isOpen != lastState) {
            lastState = isOpen
            callback(isOpen)
        }
    }

    init {
        callback(lastState)
        activity.getRootView().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        activity.lifecycle.addObserver(this)
    }

    /**
     * The listener is removed from the same root view it was added to in init.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        activity.getRootView().viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
