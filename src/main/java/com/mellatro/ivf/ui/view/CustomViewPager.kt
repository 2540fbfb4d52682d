/*
 * A ViewPager whose swiping can be switched off: while disableScroll is true, both touch handlers
 * return false, so the pager neither intercepts nor consumes gestures and its children still
 * receive them.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    var disableScroll: Boolean = false

    /**
     * A null context throws at construction because of the !! operator.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!disableScroll) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (!disableScroll) super.onTouchEvent(ev) else false
    }
}
