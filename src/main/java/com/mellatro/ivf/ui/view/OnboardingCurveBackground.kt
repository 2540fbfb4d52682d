/*
 * Draws a filled purple wave across the layout and fills everything below it. onDraw rebuilds one
 * cubic curve scaled to the current width. animateWave moves animateDelta back and forth, which
 * shifts the curve's two control points in opposite directions and triggers a redraw on every
 * step.
 */
package com.mellatro.ivf.ui.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.properties.Delegates

class OnboardingCurveBackground : ConstraintLayout {
    /**
     * Holds the animator created by the latest animateWave call.
     */
    private var animator: ObjectAnimator? = null

    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var paint2 = Paint()
    var path = Path()

    // Driven by name from animateWave()'s ObjectAnimator; every change triggers a redraw.
    var animateDelta: Float by Delegates.observable(0f) { _,_,_ ->
        postInvalidate()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // ViewGroups skip onDraw by default, so without this the wave would never be drawn.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#6450a5")
        paint2.style = Paint.Style.STROKE
        paint2.strokeWidth = 3f
        paint2.color = Color.RED
    }

    fun animateWave() {
        // The property name must match animateDelta. The value runs 0 to 80 px and back, 4000 ms
        // each way, forever.
        animator = ObjectAnimator.ofFloat(this, "animateDelta", 0f, 80f)
        animator!!.interpolator = AccelerateDecelerateInterpolator()
        animator!!.repeatCount = ValueAnimator.INFINITE
        animator!!.repeatMode = ValueAnimator.REVERSE
        animator!!.duration = 4000L
        animator!!.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        val heightF = height
        val width = width
        // Every coordinate is a multiple of a tenth of the width. For a width of 1000, delta is
        // 100 and the curve runs from (0,228) via (163,-204+animateDelta) and
        // (555,175-animateDelta) to (1000,53).
        val delta = width / 10f
        val controlY1 = -2.04f * delta + animateDelta
        val controlY2 = 1.75f * delta - animateDelta
        path.moveTo(0f, 2.28f * delta)
        path.cubicTo(1.63f * delta, controlY1, 5.55f * delta, controlY2, width.toFloat(), 0.53f * delta)
        // The path then drops to the bottom corners and closes, so the whole area under the curve
        // is filled.
        path.lineTo(width.toFloat(), heightF.toFloat())
        path.lineTo(0f, heightF.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
