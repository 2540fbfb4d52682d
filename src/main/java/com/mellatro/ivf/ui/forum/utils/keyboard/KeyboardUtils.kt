/*
 * Detects the soft keyboard by measuring how much of the root view's height lies outside the
 * window's visible frame.
 */
package com.mellatro.ivf.ui.forum.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

object KeyboardUtils {

    private fun Activity.getContentView() : ViewGroup
            = findViewById(android.R.id.content)

    fun Activity.getRootView() : View = getContentView().rootView

    fun Activity.isKeyboardOpen() : Boolean {
        val rect = Rect()
        val rootView = getRootView()

        rootView.getWindowVisibleDisplayFrame(rect)
        val location = IntArray(2)
        // The content view's top offset is subtracted so space above the content is not counted as
        // keyboard.
        getContentView().getLocationOnScreen(location)

        val screenHeight = rootView.rootView.height
        // For example, height 2000, visible 1100 and content top 80 give 820, above the 300
        // threshold.
        val heightDifference = screenHeight - rect.height() - location[1]

        // Treat the keyboard as open when more than 15% of the screen height is covered
        return heightDifference > screenHeight * 0.15
    }

    fun Activity.isKeyboardClosed() : Boolean = !isKeyboardOpen()
}
