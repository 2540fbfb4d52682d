/*
 * Draws a filled shape behind the layout's children whose top edge is a cubic Bézier curve
 * spanning the full width, followed by straight edges down the right side, along the bottom and
 * back. The shape is rebuilt from the current width and height on every draw. animateWave runs two
 * concurrent 9-second animators on the cx1 and cx2 fields and invalidates the view on each frame,
 * which causes onDraw to run again.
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
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R

class CurveRestartTrt : ConstraintLayout {
    /**
     * Stored by every constructor before init runs.
     */
    private var mContext: Context? = null

    // The drawing paint and path
    var paint: Paint? = null
    var path: Path? = null

    // Red stroke paint
    var paint2: Paint? = null

    // Horizontal positions animated by animateWave
    internal var cx1: Float = 0.toFloat()
    internal var cx2: Float = 0.toFloat()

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

    private fun init() {
        // ViewGroups skip onDraw by default. Without this call, the curve would never be painted.
        setWillNotDraw(false)
        // These padding values are in pixels, not dp, so children sit 80 px below the top and 100
        // px above the bottom.
        setPadding(0, 80, 0, 100)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.setStyle(Paint.Style.FILL)
        paint!!.setColor(ContextCompat.getColor(getContext(), R.color.colorBluish))
        path = Path()

        // Initialize paint2
        paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        paint2!!.setStyle(Paint.Style.STROKE)
        paint2!!.setStrokeWidth(3f)
        paint2!!.setColor(Color.RED)
    }


    /**
     * Each call animates from the fields' current values, so repeated calls start from wherever
     * the last draw or frame left them.
     */
    fun animateWave() {
        // Shift cx1 and cx2 by 20 over the animation duration
        val anim1 = ValueAnimator.ofFloat(cx1, cx1 + 20f)
        val anim2 = ValueAnimator.ofFloat(cx2, cx2 + 20f)

        anim1.setInterpolator(AccelerateDecelerateInterpolator())
        anim2.setInterpolator(AccelerateDecelerateInterpolator())

        anim1.addUpdateListener { valueAnimator ->
            cx1 = valueAnimator.getAnimatedValue() as Float
            invalidate()
        }

        anim2.addUpdateListener { valueAnimator ->
            cx2 = valueAnimator.getAnimatedValue() as Float
            invalidate()
        }

        val animatorSet = AnimatorSet()
        // The set's duration overrides the duration of both child animators.
        animatorSet.setDuration(9000)
        // Using with() starts both animators together.
        animatorSet.play(anim1).with(anim2)
        animatorSet.start()


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A fresh Path is created on every draw. Reusing the old one would append new segments to
        // the figure from earlier frames. The fill colour here replaces the colorBluish set in
        // init.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.setStyle(Paint.Style.FILL)
        paint!!.setColor(getResources().getColor(R.color.colorIceBlue))
        path = Path()
        // Initialize paint2
        paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        paint2!!.setStyle(Paint.Style.STROKE)
        paint2!!.setStrokeWidth(3f)
        paint2!!.setColor(Color.RED)
        val height = height
        val width = width

        // Define the wave and control points based on the view's size
        this.cx1 = width * 0.25f
        this.cx2 = width * 0.6f
        // All curve coordinates scale from a tenth of the width. For example, width 1000 gives
        // baseX 100, a start at (0, 122), controls at (225, 18) and (826.1, -27), and an end at
        // (1000, 112). A negative y can pull the curve above the view's top edge.
        val baseX = width / 10f

        // Control points (adjust these to change the curve shape)
        val cx1 = baseX * 2.25f
        val cy1 = baseX * 0.18f
        val cx2 = baseX * 8.261f
        val cy2 = baseX * -0.27f
        val endPointY = baseX * 1.12f
        val startPoint = baseX * 1.22f




        path!!.moveTo(0f,startPoint)
        path!!.cubicTo(cx1, cy1, cx2, cy2, width.toFloat(), endPointY)
        // The path is not closed explicitly. A FILL paint closes it implicitly from (0, height)
        // back to the start point.
        path!!.lineTo(width.toFloat(), (height - 40).toFloat())
        path!!.lineTo(width.toFloat(), height.toFloat())
        path!!.lineTo(0f, height.toFloat())

        canvas.drawPath(path!!, paint!!)
    }
}
