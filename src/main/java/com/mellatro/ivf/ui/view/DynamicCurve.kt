/*
 * Draws a closed, filled shape whose top or bottom edge is a cubic Bézier. Each setter stores
 * state and calls invalidate, and onDraw rebuilds the path from the stored strings on every draw,
 * converting each one through coordinate. The shape runs from the left end of one edge (the bottom
 * by default, the top when reversed) to the curve's start, along the curve, then to the right end
 * of the same edge, and closes.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.mellatro.ivf.R

/**
 * A filled cubic curve. changeValues gives its start point, two control points and end point as
 * strings, in dp unless isInPx(true); "width" stands for the view's width. The area below the
 * curve is filled, or the area above it when reversed.
 */
class DynamicCurve : View {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()
    /**
     * Default points in dp: start (0,40), controls (120,0) and (240,80), and an end at the view's
     * right edge with y 20.
     */
    private var values = arrayOf("0", "40", "120", "0", "240", "80", "width", "20")
    private var reversed = false
    private var inPx = false
    /**
     * Subtracted from every y value before the dp conversion; decreaseHeightBy parses it with
     * toFloat, which throws on a non-numeric string.
     */
    private var heightDecrease = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        paint.color = resources.getColor(R.color.color_purple)
    }

    fun changeCurveColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setPaintColor(color: Int) = changeCurveColor(color)

    fun changeValues(x0: String, y0: String, x1: String, y1: String, x2: String, y2: String, x3: String, y3: String) {
        values = arrayOf(x0, y0, x1, y1, x2, y2, x3, y3)
        invalidate()
    }

    fun isReversed(reversed: Boolean) {
        this.reversed = reversed
        invalidate()
    }

    fun isInPx(inPx: Boolean) {
        this.inPx = inPx
        invalidate()
    }

    fun decreaseHeightBy(value: String) {
        heightDecrease = value.toFloat()
        invalidate()
    }

    private fun coordinate(index: Int): Float {
        val value = values[index]
        // "width" is already in px and skips both the height offset and the density conversion.
        if (value == "width") return width.toFloat()
        // Odd indices are y values. Example: "40" with heightDecrease 10 on a density-2 screen
        // gives (40 - 10) * 2 = 60 px.
        val number = value.toFloat() - if (index % 2 == 1) heightDecrease else 0f
        return if (inPx) number else number * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With the bottom as the edge the fill lies below the curve; reversed, it lies above it.
        val edge = if (reversed) 0f else height.toFloat()
        path.reset()
        path.moveTo(0f, edge)
        path.lineTo(coordinate(0), coordinate(1))
        path.cubicTo(coordinate(2), coordinate(3), coordinate(4), coordinate(5), coordinate(6), coordinate(7))
        path.lineTo(width.toFloat(), edge)
        path.close()
        canvas.drawPath(path, paint)
    }
}
