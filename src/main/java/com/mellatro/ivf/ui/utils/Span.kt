/*
 * Leaves a fixed 40 px indent before every line of a paragraph and draws a filled dot in it beside
 * the first line only. The paint's style is switched to FILL for the dot and then restored, so the
 * text keeps its own style.
 */
package com.mellatro.ivf.ui.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * A bullet before a highlight point, with the text indented after it.
 */
class Span : LeadingMarginSpan {
    private val gap = 40

    override fun getLeadingMargin(first: Boolean): Int = gap

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if (!first) return
        val style = paint.style
        paint.style = Paint.Style.FILL
        // dir is -1 for right-to-left text, so the dot sits 10 px inward from x on either side,
        // with radius 6, centred on the line's height.
        canvas.drawCircle(x + dir * 10f, (top + bottom) / 2f, 6f, paint)
        paint.style = style
    }
}
