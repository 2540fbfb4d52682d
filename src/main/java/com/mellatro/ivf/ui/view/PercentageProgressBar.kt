package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * A horizontal bar of the share of today's medications taken, in percent.
 */
class PercentageProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        max = 100
    }

    fun setPercentage(percentage: Int) {
        progress = percentage
    }
}
