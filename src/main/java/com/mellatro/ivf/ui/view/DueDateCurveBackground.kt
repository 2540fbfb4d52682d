/*
 * A LinearLayout that paints a filled wave behind its children. onDraw builds a path from two
 * cubic Bézier curves scaled to a tenth of the width, closes it down to the bottom edge and fills
 * it. animateWave drives animateDelta back and forth, and each change triggers postInvalidate
 * through the observable delegate, so every frame redraws with shifted curve points.
 */
package com.mellatro.ivf.ui.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import kotlin.properties.Delegates

class DueDateCurveBackground : LinearLayout {

    var path = Path()
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * ObjectAnimator finds this property by the name "animateDelta" through its setter, so
     * renaming the property silently stops the animation.
     */
    var animateDelta by Delegates.observable(0f) { _, _, _ -> postInvalidate() }
    var paint2 = Paint()
    private var animator: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        // A ViewGroup normally skips onDraw, and without this call the wave would never be
        // painted.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#6450a5")
        paint2.style = Paint.Style.STROKE
        paint2.strokeWidth = 3f
        paint2.color = Color.RED
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#6450a5")
        paint2.style = Paint.Style.STROKE
        paint2.strokeWidth = 3f
        paint2.color = Color.RED
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#6450a5")
        paint2.style = Paint.Style.STROKE
        paint2.strokeWidth = 3f
        paint2.color = Color.RED
    }

    fun animateWave() {
        // The value eases from 0 to 40 and back over 4 seconds, repeating without end until the
        // animator is stopped.
        animator = ObjectAnimator.ofFloat(this, "animateDelta", 0f, 40f)
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.repeatMode = ObjectAnimator.REVERSE
        animator?.duration = 4000L
        animator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is reused and rebuilt on every frame, so reset clears the previous shape.
        path.reset()
        val height: Int = height
        val width: Float = width.toFloat()
        // For a width of 1000, divider is 100. The curve starts at y=104 on the left edge, joins
        // at x=707, y=130 minus the delta, and ends at y=150 on the right edge.
        val divider = width / 10f

        // A larger delta moves the first control point down and the others up. With divider 100
        // and delta 40, controlY3 is -150 and controlY4 is 250.
        val controlY3: Float = -1.9f * divider + animateDelta
        val controlY4: Float = 2.9f * divider - animateDelta
        val controlY5: Float = 1.37f * divider - animateDelta
        val controlY6: Float = 0.25f * divider - animateDelta

        path.moveTo(0f, 1.04f * divider)
        path.cubicTo(3.77f * divider, controlY3, 4.1f * divider, controlY4, 7.07f * divider, 1.3f * divider - animateDelta)
        path.cubicTo(7.05f * divider, controlY5, 8.8f * divider, controlY6, width, 1.5f * divider)

        // These lines close the shape through the bottom corners, so the fill covers everything
        // below the wave.
        path.lineTo(width, height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
