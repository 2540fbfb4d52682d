/*
 * Measures the keyboard with a popup that has zero width and full screen height, shown over
 * parentView when start runs. On each layout of the popup's view, the screen height is compared
 * with the bottom of the visible frame. Any new keyboard height is reported together with the
 * current orientation.
 */
package com.mellatro.ivf.ui.forum.utils.keyboard

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible full-height popup that the keyboard resizes: the
 * height it loses is the keyboard's.
 */
class KeyboardHeightProvider(
    private val context: Context,
    private val windowManager: WindowManager,
    private val parentView: View?,
    private val listener: KeyboardHeightListener
) : PopupWindow(context) {

    interface KeyboardHeightListener {
        fun onKeyboardHeightChanged(height: Int, isLandscape: Boolean)
    }

    private val popupView = View(context)
    /**
     * -1 matches no real height, so the first layout always reports, even when the height is 0.
     */
    private var lastHeight = -1

    init {
        contentView = popupView
        // ADJUST_RESIZE makes the popup's window shrink when the keyboard appears, and that
        // shrinking is what the visible frame measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // With zero width the popup covers nothing on screen while still having the full height.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { handleOnGlobalLayout() }
    }

    fun start() {
        val parent = parentView ?: return
        // Without a window token the parent is not attached yet, so the call does nothing and can
        // be made again later; a popup already showing is not shown twice.
        if (!isShowing && parent.windowToken != null) showAtLocation(parent, 0, 0, 0)
    }

    private fun handleOnGlobalLayout() {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        @Suppress("DEPRECATION")
        val screenHeight = windowManager.defaultDisplay.height
        // For example, a screen of 2000 and a frame bottom of 1200 give 800. A frame reaching past
        // the screen height gives 0 instead of a negative number.
        val keyboardHeight = (screenHeight - rect.bottom).coerceAtLeast(0)
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight
            val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            listener.onKeyboardHeightChanged(keyboardHeight, landscape)
        }
    }
}
