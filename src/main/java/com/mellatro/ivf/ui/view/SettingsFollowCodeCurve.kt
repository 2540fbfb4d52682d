/*
 * Draws a filled shape over a ConstraintLayout: a cubic Bézier curve across the view, closed up to
 * the top edge and painted solid purple. The start point, two control points and end height are
 * kept in fields, set in pixels from dp values. changeCurve swaps in one of three preset curves
 * and invalidates, so onDraw builds the shape from the new values.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.mellatro.ivf.R

class SettingsFollowCodeCurve : ConstraintLayout {

    var path: Path? = null
    var paint: Paint? = null
    var paint2: Paint? = null
    var mContext: Context

    var xInitial = 0f
    var yInitial = 0f
    var x1 = 0f
    var y1 = 0f
    var x2 = 0f
    var y2 = 0f
    var x3 = 0f
    var y3 = 0f

    constructor(context: Context) : super(context) {
        mContext = context
        init()
        initialValues()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        mContext = context
        init()
        initialValues()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
        initialValues()
    }

    private fun init() {
        // ViewGroups skip onDraw by default; this turns it back on so the curve is painted.
        setWillNotDraw(false)
        paint =
            Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)
        path = Path()
        paint2 =
            Paint()
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3.toFloat()
        paint2!!.color = android.graphics.Color.RED
    }

    private fun initialValues() {
        xInitial = 0f
        yInitial = dp2px(338F)
        x1 = dp2px(102.6F)
        y1 = dp2px(398.8F)
        x2 = dp2px(282.8F)
        y2 = dp2px(357.7F)
        // Width is still zero when this runs from a constructor, before layout; onDraw reads the
        // width directly instead.
        x3 = this.width.toFloat()
        y3 = dp2px(338.0F)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val h = this.height.toFloat()
        val w = this.width.toFloat()

        // Shape traced: from the left start point, curve to the right edge at y3, up the right
        // edge to the top, across to the top-left corner, then closed back down.
        path!!.moveTo(xInitial, yInitial)

        path!!.cubicTo(x1, y1, x2, y2, w, y3)
        path!!.lineTo(w, 0f)
        path!!.lineTo(0f, 0f)
        path!!.close()

        canvas.drawPath(path!!, paint!!)
    }

    fun changeCurve(visibility: Int, language: String) {
        // GONE sets a much shorter curve; VISIBLE picks a taller preset, and the zh language gets
        // one 90 dp higher than the others.
        if (visibility == View.GONE) {
            x1 = dp2px(82.6F)
            y1 = dp2px(107.8F)
            x2 = dp2px(247.5F)
            y2 = dp2px(93.47F)
            yInitial = dp2px(69.7F)
            y3 = dp2px(69.7F)
        } else if (visibility == View.VISIBLE && language != "zh") {
            initialValues()
        } else if (visibility == View.VISIBLE && language == "zh"){
            xInitial = 0f
            yInitial = dp2px(248F)
            x1 = dp2px(102.6F)
            y1 = dp2px(308.8F)
            x2 = dp2px(282.8F)
            y2 = dp2px(267.7F)
            x3 = this.width.toFloat()
            y3 = dp2px(248.0F)
        }

        init()
        invalidate()
    }

    private fun dp2px(dp: Float): Float {
        val scale =
            mContext.resources.displayMetrics.density
        // Example: at density 2.0, 338 dp gives 676.5 px; the 0.5 is added but never truncated.
        return dp * scale + 0.5f
    }

    fun px2dp(px: Float): Float {
        val scale =
            mContext.resources.displayMetrics.densityDpi.toFloat()
        // Inverts dp2px, since densityDpi divided by 160 equals density.
        return (px - 0.5f) / (scale / 160)
    }
}
