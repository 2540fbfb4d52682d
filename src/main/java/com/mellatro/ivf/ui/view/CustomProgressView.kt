/*
 * Draws a ring-shaped progress indicator with a marker circle on it. onDraw paints a full
 * background ring, then a gradient arc that sweeps 3.6 degrees per percent from mStartAngle, then
 * a filled circle at the arc's end carrying the header and footer text. The init block reads XML
 * attributes into the m-fields and then calls init() to build the paints. onSizeChanged computes
 * the ring bounds (mOval) and the gradient shader, and onDraw needs both. Every public setter
 * stores its value and then calls refreshTheLayout. animateIndeterminate drives the startAngle
 * setter through an ObjectAnimator.
 */
package com.mellatro.ivf.ui.view

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.cos
import kotlin.math.sin

import com.mellatro.ivf.R

class CustomProgressView(val mContext: Context?, attrs: AttributeSet?): View(mContext, attrs){

    private var mPaint: Paint? = null
    private var circlePaint: Paint? = null
    private var textHeaderPaint: Paint? = null
    private var textFooterPaint: Paint? = null
    /**
     * Bounds of the ring, inset from the padding by the stroke width plus 16dp on each side; null
     * until updateOval first runs.
     */
    private var mOval: RectF? = null
    private var mBgColor: Int = -1973791
    /**
     * Vertical gradient from fgColorStart at the oval's top to fgColorEnd at its bottom, used for
     * the progress arc.
     */
    private var mShader: LinearGradient? = null
    private var imageInsideCircle: Drawable? = null

    private var animator: ObjectAnimator? = null

    private var mPercent: Float = 75f
    private var mHeaderText: String = ""
    /**
     * Shown as a number below the header inside the marker circle.
     */
    private var mFooterText: Int = 1
    private var mFgColorStart: Int = -7168
    private var mFgColorEnd: Int = -47104
    /**
     * Holds the canvas angle, which is the user value plus 270; canvas angle 0 is at three
     * o'clock, so a user value of 0 starts the arc at twelve o'clock.
     */
    private var mStartAngle: Float = 0f
    private var mStrokeWidth: Float = 0f

    var percent: Float
        get() = mPercent
        set(value){
            mPercent = value
            refreshTheLayout()
        }

    var headerText: String
        get() = mHeaderText
        set(value) {
            mHeaderText = value
            refreshTheLayout()
        }

    var footerText: Int
        get() = mFooterText
        set(value) {
            mFooterText = value
            refreshTheLayout()
        }



    // Before the first layout there is no oval yet; onSizeChanged builds the shader then.
    var fgColorStart: Int
        get() = mFgColorStart
        set(value) {
            mFgColorStart = value
            mOval?.let {
                mShader = LinearGradient(it.left, it.top, it.left, it.bottom, mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR)
            }
            refreshTheLayout()
        }

    var fgColorEnd: Int
        get() = mFgColorEnd
        set(value) {
            mFgColorEnd = value
            mOval?.let {
                mShader = LinearGradient(it.left, it.top, it.left, it.bottom, mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR)
            }
            refreshTheLayout()
        }

    var startAngle: Float
        get() = mStartAngle
        set(value) {
            // The getter returns this offset value, not the value passed in, so reading then
            // writing startAngle shifts it by another 270.
            mStartAngle = value + 270
            refreshTheLayout()
        }

    var strokeWidth: Float
        get() = mStrokeWidth
        set(value) {
            mStrokeWidth = value
            mPaint!!.strokeWidth = mStrokeWidth
            // The ring's inset depends on the stroke width, so the bounds must be recomputed
            // before redrawing.
            updateOval()
            refreshTheLayout()
        }

    init {
        mPercent = 75f
        mHeaderText = resources.getString(R.string.stage)
        mFooterText = 1

        mBgColor = -1973791
        mFgColorStart = -7168
        mFgColorEnd = -47104

        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        val array: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ColorfulRingProgressView, 0, 0)

        try {
            mBgColor = array.getColor(R.styleable.ColorfulRingProgressView_bgColor, -1973791)
            mFgColorEnd = array.getColor(R.styleable.ColorfulRingProgressView_fgColorEnd, -47104)
            mFgColorStart = array.getColor(R.styleable.ColorfulRingProgressView_fgColorStart, -7168)

            mPercent = array.getFloat(R.styleable.ColorfulRingProgressView_percent, 75f)
            // Adds the same 270-degree offset that the startAngle setter applies.
            mStartAngle = array.getFloat(R.styleable.ColorfulRingProgressView_startAngle, 0f) + 270
            mStrokeWidth = array.getDimensionPixelSize(
                R.styleable.ColorfulRingProgressView_strokeWidth,
                dp2px(21f)
            ).toFloat()

            // getString returns null when the attribute is absent, and then the resource default
            // set above is kept.
            mHeaderText = array.getString(R.styleable.ColorfulRingProgressView_header_text) ?: mHeaderText
            mFooterText = array.getInteger(R.styleable.ColorfulRingProgressView_footer_text, 1)
            imageInsideCircle = array.getDrawable(R.styleable.ColorfulRingProgressView_imageInsideCircle)

        } finally {
            array.recycle()
        }

        // Must run after the attributes are read, because the paints copy mStrokeWidth and
        // mFgColorStart.
        init()
    }

    private fun init() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.isAntiAlias = true
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeWidth = mStrokeWidth
        mPaint!!.strokeCap = Paint.Cap.ROUND

        // Copies mPaint's anti-aliasing, stroke width and round cap, then switches to FILL for the
        // solid marker circle.
        circlePaint = Paint(mPaint)
        circlePaint!!.shader = mShader
        circlePaint!!.color = mFgColorStart
        circlePaint!!.style = Paint.Style.FILL

        textHeaderPaint = Paint()
        val typeFace: Typeface? = Typeface.createFromAsset(context.assets, "fonts/TTCommonBold.otf")
        textHeaderPaint!!.typeface = typeFace
        textHeaderPaint!!.textAlign = Paint.Align.CENTER
        textHeaderPaint!!.color = Color.WHITE
        textHeaderPaint!!.shader = mShader
        textHeaderPaint!!.textSize = dp2px(10f).toFloat()

        // Copies the header paint's font, alignment, colour and shader; only the text size
        // differs.
        textFooterPaint = Paint(textHeaderPaint)
        textFooterPaint!!.textSize = dp2px(16f).toFloat()
    }

    private fun dp2px(dp: Float): Int {
        val scale = mContext!!.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 21dp at density
        // 2.75 gives 57.75 + 0.5 = 58.25, which becomes 58. Throws if the view was built with a
        // null context.
        return (dp * scale + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The background ring is drawn without the shader so that it takes the plain mBgColor; the
        // shader is set again just after.
        mPaint!!.shader = null
        mPaint!!.color = mBgColor
        canvas.drawArc(mOval!!, 0f, 360f, false, mPaint!!)

        mPaint!!.shader = mShader
        // 100 percent maps to 360 degrees; for example, 75 gives a 270-degree sweep.
        val arcLength = 3.6f * mPercent
        canvas.drawArc(mOval!!, mStartAngle, arcLength, false, mPaint!!)

        // The marker position uses mPercent only, with 0 percent at the top and values growing
        // clockwise. For 25 percent the angle is 450 - 90 = 360 degrees, so cos is 1 and sin is 0,
        // placing the circle at the right-hand edge of its orbit.
        val angle = Math.toRadians(450 - (mPercent * 3.6f).toDouble())// 90 + 360
        // The width terms are Ints, so the halving is integer division; the orbit uses a 36dp
        // total inset where the oval uses 16dp per side.
        val rCircle = ((width - paddingLeft - paddingRight - dp2px(36f)) / 2 - mStrokeWidth).toDouble()
        val cx = width / 2 + rCircle * cos(angle)
        // Subtracting from height flips the y axis, so a positive sine moves the marker up the
        // screen.
        val cy = height - (height / 2 + rCircle * sin(angle))
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), dp2px(30f).toFloat(), circlePaint!!)

        // DRAWING TEXT CENTER
        canvas.drawText(mHeaderText, cx.toFloat(), cy.toFloat() - dp2px(2f), textHeaderPaint!!)
        // The footer sits 16dp below the marker's centre, and the header is drawn 2dp above it.
        canvas.drawText(mFooterText.toString(), cx.toFloat(),  cy.toFloat()+ dp2px(16f), textFooterPaint!!)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // updateOval reads width and height, which are only real once a size has been assigned, so
        // the bounds are rebuilt here on every size change.
        updateOval()

        // Runs after updateOval because the gradient spans the new oval's top to its bottom.
        mShader = LinearGradient(
            mOval!!.left,
            mOval!!.top,
            mOval!!.left,
            mOval!!.bottom,
            mFgColorStart,
            mFgColorEnd,
            Shader.TileMode.MIRROR
        )
    }

    private fun updateOval() {
        val sw = paddingLeft + paddingRight
        val sh = paddingBottom + paddingTop
        mOval = RectF(
            paddingLeft + mStrokeWidth + dp2px(16f),
            paddingTop + mStrokeWidth + dp2px(16f),
            paddingLeft + (width -sw) -mStrokeWidth -dp2px(16f),
            paddingTop + (height -sh) -mStrokeWidth -dp2px(16f)
        )
    }

    fun setStrokeWidthDp(dp: Float) {
        mStrokeWidth = dp2px(dp).toFloat()
        mPaint!!.strokeWidth = mStrokeWidth
        updateOval()
        refreshTheLayout()
    }

    /**
     * invalidate schedules a redraw, and requestLayout asks for a new measure and layout pass.
     */
    fun refreshTheLayout() {
        invalidate()
        requestLayout()
    }

    fun animateIndeterminate() {
        animateIndeterminate(800, AccelerateDecelerateInterpolator())
    }

    fun animateIndeterminate(durationOneCircle: Int, interpolator: TimeInterpolator?) {
        // The animator calls the startAngle setter by name on each frame, moving one full turn per
        // cycle and restarting forever.
        animator = ObjectAnimator.ofFloat(this, "startAngle", mStartAngle, mStartAngle + 360)
        if (null != interpolator) {
            animator!!.interpolator = interpolator
        }
        animator!!.duration = durationOneCircle.toLong()
        animator!!.repeatCount = ObjectAnimator.INFINITE
        animator!!.repeatMode = ObjectAnimator.RESTART

        animator!!.start()
    }

    /**
     * Cancels the animation and drops the reference; the arc stays at whatever start angle was
     * last set.
     */
    fun stopAnimateIndeterminate() {
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
    }

}
