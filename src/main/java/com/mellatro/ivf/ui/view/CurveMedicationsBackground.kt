/*
 * A ConstraintLayout that fills the area above a wavy bottom edge: a closed path follows a cubic
 * curve from the left edge to the right edge, then runs up to the top corners. init reads the Mask
 * styleable's string at index 1 to pick the fill color and how far the curve's dp heights are
 * raised. changeHeight later switches to purple, recomputes the heights from a caller-supplied
 * offset with per-point floors, and redraws. The heights are kept as pixels converted by dp2px.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.mellatro.ivf.R

class CurveMedicationsBackground : ConstraintLayout {
    var path: Path? = null
    var paint: Paint? = null
    var paint2: Paint? = null

    var x0 = 0f
    var x1 = 0f
    var x2 = 0f
    var x3 = 0f

    var y0 = 0f
    var y1 = 0f
    var y2 = 0f
    var y3 = 0f

    var pathx0 = 0f
    var pathx1 = 0f
    var pathx2 = 0f
    var pathx3 = 0f

    var pathy0 = 0f
    var pathy1 = 0f
    var pathy2 = 0f
    var pathy3 = 0f

    lateinit var mContext: Context

    val difference = 1f
    var attributeHeight: String? = "big"
    val differenceDP = 280f
    var decreaseHeight = 35f

    constructor(context: Context) : super(context) {
        mContext = context
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init(attrs)
    }


    private fun init(attrs:  AttributeSet?) {
        setWillNotDraw(false)

        // With no attrs, as from the single-argument constructor, the array holds no values, so
        // maskType is null and the last color branch runs.
        var typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.Mask
        );

        var maskType = typedArray.getString(1);

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL


        // Any maskType other than "true" or "settings", including null, falls through to the final
        // color.
        if(maskType == "true") {
            paint!!.color = Color.parseColor("#BF379696")
        }
        else if(maskType == "settings") {
            paint!!.color = resources.getColor(R.color.color_purple)
        }
        else {
            paint!!.color = Color.parseColor("#379696")
        }

        // attributeHeight is initialized to "big" before any constructor body runs, so the else
        // branch is taken during construction.
        if(attributeHeight == "small") {

            x0 = 0f
            y0 = 7.29f - difference
            x1 = 3.93f - 0
            y1 = 7.60f - difference
            x2 = 7.60f
            y2 = 7.79f - difference
            // The view has not been laid out yet, so width is 0 here.
            x3 = width.toFloat()
            y3 = 7.29f - difference
        }
        else {
            x0 = 0f
            y0 = 7.29f
            x1 = 3.93f - 0
            y1 = 7.60f
            x2 = 7.60f
            y2 = 7.79f
            x3 = width.toFloat()
            y3 = 7.29f
        }

        // "settings" raises the curve by 280 dp, and every other type by 35 dp. For example, y0
        // becomes 264.74 dp, which is 530.0 px at density 2.
        pathy0 = dp2px(299.74f - if(maskType =="settings") differenceDP else decreaseHeight)
        pathy1 = dp2px(312.49f - if(maskType =="settings") differenceDP else decreaseHeight)
        pathy2 = dp2px(320.31f - if(maskType =="settings") differenceDP else decreaseHeight)
        pathy3 = dp2px(299.74f - if(maskType =="settings") differenceDP else decreaseHeight)


        path = Path()

        paint2 = Paint()
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3F
        paint2!!.color = Color.TRANSPARENT
    }

    private fun initializeVar(differenceValue: Int) {

        setWillNotDraw(false)


        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)

        path = Path()

        paint2 = Paint()
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3f
        paint2!!.color = Color.RED

        pathx0 = 0f
        pathx1 = 3.93f
        pathx2 = 7.60f
        pathx3 = width.toFloat()

        // Each height is reduced by differenceValue but floored about 41.15 dp below its base. For
        // example, 20 keeps 279.74 dp, while 60 would give 239.74 dp and is clamped to 258.59 dp.
        pathy0 = if((299.74f - differenceValue) >= 258.59f) dp2px(299.74f - differenceValue) else dp2px(
            258.59f)
        pathy1 = if((312.49f - differenceValue) >= 271.35f) dp2px(312.49f - differenceValue) else  dp2px(271.35f)
        pathy2 = if((320.31f - differenceValue) >= 279.16f) dp2px(320.31f - differenceValue) else dp2px(279.16f)
        pathy3 = if((299.74f - differenceValue) >= 258.59f) dp2px(299.74f - differenceValue) else dp2px(258.59f)


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val desiredWidth = width

        Log.i("AttributeHeight", "Height: "+attributeHeight+"  pathy1: "+pathy1+"  pathy2: "+pathy2+"  pathy3: "+pathy3+"  dp3:"+dp2px((299.74f )))

        // The curve's control points sit at a fixed 161.5 dp and 312.49 dp. The path then goes to
        // the top-right and top-left corners, and close() seals it so the fill covers the area
        // above the curve.
        path!!.moveTo(x0, pathy0)
        path!!.cubicTo(dp2px(161.5f), pathy1, dp2px(312.49f), pathy2, desiredWidth.toFloat(), pathy3)
        path!!.lineTo(desiredWidth.toFloat(), (0f))
        path!!.lineTo(0f, 0f)
        path!!.close()

        canvas.drawPath(path!!, paint!!)
    }

    private fun dp2px(dp: Float): Float {
        // Adds 0.5 as a rounding offset but returns a Float, so 100 dp at density 3 gives 300.5.
        return (dp*mContext.resources.displayMetrics.density + 0.5f)

    }

    fun px2dp(px: Float): Float {
        // Inverts dp2px using densityDpi / 160 as the scale. For example, 300.5 px at 480 dpi
        // gives 100 dp.
        return (px - 0.5f) / (mContext.resources.displayMetrics.densityDpi.toFloat()/160); // Where 160 is the dpi
    }


    /**
     * Through initializeVar, this replaces the paints and the path and recomputes the clamped
     * heights; invalidate then schedules onDraw with the new shape.
     */
    fun changeHeight(differenceValue: Int) {
        initializeVar(differenceValue)

        invalidate()
    }
}
