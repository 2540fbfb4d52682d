/*
 * NestedScrollView whose touch scrolling can be turned off through enableScrolling. When the flag
 * is false, both touch hooks return false without calling the parent, so the view never takes
 * touches and no drag scroll happens. Scrolling from code is not affected by these overrides.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

/**
 * Custom scroll view that can be set to block vertical scrolling.
 */
class CustomScrollView : NestedScrollView {

    var enableScrolling = true

    /**
     * Each constructor forces the nullable context to non-null and throws if it is null.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false leaves touch events for the children instead of stealing them for a
        // scroll.
        return if (enableScrolling) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScrolling) super.onTouchEvent(ev) else false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
