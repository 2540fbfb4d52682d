/*
 * A ConstraintLayout that paints a purple filled band behind its children: a cubic curve across
 * the top, a straight right edge, and a second cubic curve back along the bottom. All points come
 * from tenths of the view's width and from its height, so the shape scales with the layout. init
 * enables drawing and prepares the paints and path. onDraw rebuilds them on every pass and assigns
 * cx1 and cx2 from the width. animateWave runs two animators together that move cx1 and cx2 and
 * request redraws.
 */
package com.mellatro.ivf.ui.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.mellatro.ivf.R

class CurveBackground : ConstraintLayout {
    var path: Path? = null
    var paint: Paint? = null
    var paint2: Paint? = null
    internal var cx1 = 0f
    internal var cx2 = 0f

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    private lateinit var mContext: Context

    private fun init() {
        setWillNotDraw(false)

        // Padding in pixels pushes the children 80 px in from the top and 100 px in from the
        // bottom, inside the painted band.
        setPadding(0, 80, 0, 100)

        // Asks for full width and content-wrapping height.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)

        path = Path()

        paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3F
        paint2!!.color = Color.RED
    }

    fun animateWave() {
        // Each animator runs from the field's current value to 20 more than that value.
        val wave1Animator: ValueAnimator = ValueAnimator.ofFloat(cx1, cx1 + 20)
        val wave2Animator: ValueAnimator = ValueAnimator.ofFloat(cx2, cx2 + 20)

        wave1Animator.interpolator = AccelerateDecelerateInterpolator()
        wave2Animator.interpolator = AccelerateDecelerateInterpolator()

        wave1Animator.addUpdateListener { valueAnimator ->
            cx1 = valueAnimator.animatedValue as Float
            invalidate()
        }

        wave2Animator.addUpdateListener { valueAnimator ->
            cx2 = valueAnimator.animatedValue as Float
            invalidate()
        }

        val animationSet = AnimatorSet()

        // A duration set on the AnimatorSet applies to both child animators, so the two values
        // move over the same 9 seconds.
        animationSet.duration = 9000
        animationSet.play(wave1Animator).with(wave2Animator)
        animationSet.start()


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)

        // A fresh Path on each pass keeps segments from earlier draws from piling up.
        path = Path()

        paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3F
        paint2!!.color = Color.RED

        val desiredHeight = height
        val resultHeight = desiredHeight
        var x0 = 0f


        // Control and end points of the top curve, scaled to tenths of the width
        val y0 = 1.5f * (width / 10f)
        val x1 = 3.68f * (width / 10f)
        val y1 = 0.12f * (width / 10f)

        cx1 = width * 0.25f

        val x2 = 7.41f * (width / 10f)
        val y2 = 0.35f * (width / 10f)
        cx2 = width * 0.6f

        val x3 = width.toFloat()
        val y3 = 2.94f * (width / 10f)

        path!!.moveTo(x0, y0)
        path!!.cubicTo(x1, y1, x2, y2, x3, y3)
        // The right edge drops to 40 px above the bottom.
        path!!.lineTo(x3, resultHeight - 40f)
        // With width 1000 and height 600, the control points are (682, 476) and (276, 519), ending
        // at (0, 600). The fill closes the open contour back to the start point.
        path!!.cubicTo(6.82f * (width / 10f), resultHeight - 1.24f * (width / 10f), 2.76f * (width / 10f), resultHeight - 0.81f * (width / 10f), x0, resultHeight.toFloat())
        canvas.drawPath(path!!, paint!!)
    }
}
