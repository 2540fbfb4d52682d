/*
 * Links a MotionLayout's transition progress to how far an enclosing AppBarLayout has collapsed.
 * When attached, the view registers itself as the offset listener, and each offset change sets
 * progress.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewParent
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Uses motion layout extension to set collapsible toolbar based on user scrolling
 */
class CollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : MotionLayout(context, attributeSet, defStyle), AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed, so
        // progress runs from 0 to 1. For example, an offset of -150 with a range of 300 gives 0.5.
        progress = -verticalOffset.toFloat() / appBarLayout!!.totalScrollRange
    }

    /**
     * Registration happens only when the direct parent is an AppBarLayout; otherwise scrolling
     * never drives progress.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }
}
