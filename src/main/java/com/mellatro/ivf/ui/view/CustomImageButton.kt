/*
 * Provides an image button that starts with a transparent background and 20 px padding. On touch
 * release it plays a push-in animation and then fires a click. changeIcon swaps both the image and
 * the background, and defaultBackground restores the transparent background.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageButton
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil

class CustomImageButton : AppCompatImageButton {
    constructor(context: Context) : super(context) {
        this.initialSetup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initialSetup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.initialSetup()
    }

    private fun initialSetup() {
        defaultBackground()
        setPadding(20,20,20,20)
    }

    fun changeIcon(resId: Int, backgroundResId: Int) {
        setImageResource(resId)
        setBackgroundResource(backgroundResId)
    }

    fun defaultBackground() {
        setBackgroundResource(R.color.color_transparent)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false lets touches on a disabled button pass to the parent.
        if(!isEnabled) {
            return false
        }
        // Only the release triggers the animation and the click.
        if(event?.action == MotionEvent.ACTION_UP) {
            AppUtil.pushInAnimation(this, context)
            performClick()
        }
        // Returning true for ACTION_DOWN is what keeps the later events of the gesture, including
        // ACTION_UP, coming to this view.
        return true
    }
}
