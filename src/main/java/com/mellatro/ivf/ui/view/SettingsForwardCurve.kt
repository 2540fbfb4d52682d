/*
 * Draws a purple filled shape whose lower edge is a cubic curve across the top of the view, and
 * reshapes it as the screen scrolls. changeValue takes the old and new scroll positions, moves the
 * curve parameters, and scales and moves five child views given by setTranslation, then calls
 * invalidate. onDraw clamps those same parameters to fixed ranges before building the path, so the
 * two methods share the curve state. setTranslation must run before changeValue, and the first
 * changeValue call records the view positions that scrolling back to the top restores.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mellatro.ivf.R

/**
 * A ConstraintLayout that paints its own background shape as well as laying out children; all
 * three constructors run the same setup, so creating it in code or inflating it from XML starts in
 * the same state.
 */
class SettingsForwardCurve : ConstraintLayout {

    var paint: Paint? = null
    var paint2: Paint? = null
    var path: Path? = null

    /**
     * Kept only so dp2px can read the display density.
     */
    lateinit var mContext: Context
    /**
     * Filled once, on the first changeValue call, and written back when the scroll returns to 0.
     */
    var originalImageViewProfileY:Float = 0f
    var originalImageViewCameraY:Float = 0f
    var originalTextViewNameY:Float = 0f
    var originalTextViewNameX:Float = 0f
    var originalTextViewHeyY:Float = 0f
    var originalTextViewHeyX:Float = 0f
    /**
     * True until the first changeValue call has taken the snapshot, which keeps later calls from
     * overwriting it with moved positions.
     */
    var originalEnter: Boolean = true

    var translationImageViewProfileYDown:Float = 0f
    var translationTextViewX:Float = 0f
    var translationTextViewHeyY:Float = 0f
    var translationTextViewNameY:Float = 0f
    var maxTranslationTextViewX:Float = 0f

    /**
     * Divisor that turns scroll pixels into curve units: scrolling 11 px moves x1, x2, y1 and y2
     * by 0.2 each.
     */
    var curveDivision:Float = 55f
    /**
     * Scale of the profile image, initials and texts, kept between calls so each scroll step adds
     * to the last.
     */
    var scalingFactor: Float = 1f
    var scalingImageViewCamera: Float = 1f

    var textXEnter: Boolean = true
    var textHeyYEnter: Boolean = true
    var textNameYEnter: Boolean = true
    var profileEnter: Boolean = true

    /**
     * These are only set by setTranslation, so any changeValue call before it throws on the first
     * view access.
     */
    lateinit var imageViewProfile: ImageView
    lateinit var textViewInitials: CustomTextview
    lateinit var textViewName: TextView
    lateinit var imageViewCamera: ImageView
    lateinit var textViewHey: TextView

    /**
     * Curve parameters in tenths of the view width; onDraw multiplies each by width / 10.
     */
    var xInitial:Float = 0F
    var yInitial:Float = 0F

    var x1:Float = 0F
    var y1:Float = 0F

    var x2:Float = 0F
    var y2:Float = 0F

    var x3:Float = 0F
    var y3:Float = 0F


    /**
     * Runs init for the paint and path, then initialValue for the resting curve shape.
     */
    constructor(context: Context) : super(context){
        mContext = context
        init()
        initialValue()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
        initialValue()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int): super(context, attrs, defStyleAttr) {
        mContext = context
        init()
        initialValue()
    }

    /**
     * changeValue calls this again on every scroll step, so path is replaced by an empty Path
     * before each redraw.
     */
    private fun init(){
        // A ViewGroup skips onDraw by default; without this the curve would never be painted.
        setWillNotDraw(false)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)

        path = Path()

        paint2 = Paint()
        paint2!!.style = Paint.Style.STROKE
        paint2!!.strokeWidth = 3F
        paint2!!.color = Color.RED

    }

    /**
     * The shape starts at the left edge, curves to the right edge, then closes along the top, so
     * the filled part lies above the curve.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height.toFloat()
        val width = width.toFloat()

        //Put the curve parameter limit and we don't want to surpass the limits of the image when scroll down
        if(y1 <=  3.1F) y1 = 3.1F
        if(y1 >= 8.98F) y1 = 8.98F

        // Clamping here also pulls back values that changeValue pushed past a range, which lets
        // its range checks accept them again.
        if(y2 >=  2.9F) y2 = 2.9F
        if(y2 <= 1.59F) y2 = 1.59F

        if(x1 <=  2.8F) x1 = 2.8F
        if(x1 >= 5.02F) x1 = 5.02F

        if(x2 <= 6.88F) x2 = 6.88F
        if(x2 >= 7.06F) x2 = 7.06F

        if(yInitial <=  2.22F) yInitial = 2.22F
        if(yInitial >= 2.41F) yInitial = 2.41F

        if(y3 >= 2.22F) y3 = 2.22F
        if(y3 <= 2.41F) y3 = 1.93F

        // With width 1000, division is 100, so yInitial 2.41 starts the curve 241 px down and
        // control point x1 5.02 sits at 502 px.
        val division: Float = width / 10f

        //Initial point
        path!!.moveTo(xInitial, yInitial * division)

        // This is the curve
        path!!.cubicTo(
            x1 * division,
            y1 * division,
            x2 * division,
            y2 * division,
            width,
            y3 * division
        )

        //this draws a line up to reach the top right corner
        path!!.lineTo(width, 0F)

        //this draws a line up to reach the top left corner
        path!!.lineTo(0F, 0F)

        //we close the path that will draw everything, thus filling
        path!!.close()

        // paint fills the closed path with the purple colour set in init.
        canvas.drawPath(
            path!!,
            paint!!

        )
    }

    /**
     * Adding 0.5 before the cast rounds positive values: 1.5 dp at density 3.0 gives 4.5 + 0.5, so
     * 5 px.
     */
    private fun dp2px(dp: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * yNewValue and yOldValue are scroll positions in pixels; only positions up to 490 reshape the
     * curve, yNewValue of 0 or less restores the resting layout, and positions within 10 of
     * maxScroll shrink the profile to half size.
     */
    fun changeValue(yNewValue:Int, yOldValue:Int, maxScroll: Float){
        //We save the initial values of the views to be able to do the translation up and down. Once
        if(originalEnter){
            originalImageViewProfileY = imageViewProfile.y
            originalImageViewCameraY = imageViewCamera.y
            originalTextViewHeyX = textViewHey.x
            originalTextViewHeyY = textViewHey.y
            originalTextViewNameX = textViewName.x
            originalTextViewNameY = textViewName.y
            originalEnter = false
        }

        // The texts are never placed further left than the profile's x plus this margin: with the
        // profile at x 140 the margin is 200, so the texts stop at 340.
        maxTranslationTextViewX = imageViewProfile.x / 70 * 100

        //Scrolling toward the top
        if (yNewValue < yOldValue && yNewValue <= 490) {

            // Each parameter only moves while it is inside its range, so one step can overshoot;
            // it then stays still until onDraw clamps it back.
            if(2.8F <= x1 && x1 <= 5.02F)  x1 += ( (yOldValue-yNewValue) / curveDivision)
            if(6.88F <= x2 && x2 <= 7.06F) x2 += ( (yOldValue-yNewValue) / curveDivision)
            if(3.1F <= y1 && y1 <= 8.98F) {
                y1 += ( (yOldValue-yNewValue) / curveDivision)

                //Scaling the profile and position of the profile
                if(scalingFactor >= 1f)         scalingFactor        = 1f
                if(scalingImageViewCamera >= 1f) scalingImageViewCamera = 1f

                // The scales are applied before the increase further down, so growth from this
                // step shows on the next call.
                imageViewProfile.scaleX  = scalingFactor
                imageViewProfile.scaleY  = scalingFactor
                textViewInitials.scaleX  = scalingFactor
                textViewInitials.scaleY  = scalingFactor
                imageViewCamera.scaleX   = scalingImageViewCamera
                imageViewCamera.scaleY   = scalingImageViewCamera

                // Texts follow the profile scale down to 0.6 and hold at 0.6 when the scale is
                // between 0.5 and 0.6.
                if(0.6F <= scalingFactor && scalingFactor <= 1f) {
                    textViewHey.scaleX = scalingFactor
                    textViewHey.scaleY = scalingFactor
                    textViewName.scaleX = scalingFactor
                    textViewName.scaleY = scalingFactor
                } else if(scalingFactor >= 0.5F && scalingFactor < 0.6F) {
                    textViewHey.scaleX = 0.6F
                    textViewHey.scaleY = 0.6F
                    textViewName.scaleX = 0.6F
                    textViewName.scaleY = 0.6F
                }

                profileEnter = true
                // The profile group rises a quarter-ish of the scroll: at yNewValue 480 it sits
                // 100 px above its place, the fraction truncated by toInt.
                imageViewProfile.translationY   = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()
                textViewInitials.translationY   = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()
                imageViewCamera.translationY    = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()

                //Translate the horizontal Hey,Name(TextView) when the image has reached the limit
                if(originalTextViewHeyX.toFloat() - (yNewValue.toFloat() / 1.0F).toInt().toFloat() <= imageViewProfile.x + maxTranslationTextViewX) {
                    // Once sliding the texts left by yNewValue would pass the limit, both are
                    // pinned at the limit instead.
                    textViewHey.x =  imageViewProfile.x + maxTranslationTextViewX
                    textViewName.x =  imageViewProfile.x + maxTranslationTextViewX
                }else{
                    // Scrolling up by 40 px grows the profile by 0.1 and the camera icon by 0.4;
                    // the cap at 1 applies on the next call.
                    scalingFactor += (yOldValue-yNewValue) / 400F
                    scalingImageViewCamera += (yOldValue-yNewValue) / 100F
                    textViewHey.translationX  = -(yNewValue.toFloat() / 1.0F).toInt().toFloat()
                    textViewName.translationX = -(yNewValue.toFloat() / 1.0F).toInt().toFloat()
                }

                Log.i("TranslationUp","ImageProfileY: ${imageViewProfile.y }  TextViewYHey: ${textViewHey.y}  TextViewYName: ${textViewName.y}")

                //Translating the Y Hey,Name(TextView) when the image has reached the limit


                if(originalTextViewHeyY.toFloat() + translationTextViewHeyY <  originalTextViewHeyY){
                    if(originalTextViewHeyY.toFloat() - originalTextViewNameY.toFloat() > textViewName.y){
                    }
                }

                textHeyYEnter = true
                // The name moves up twice as fast as the greeting: at yNewValue 300 the greeting
                // rises 30 px and the name 60 px.
                textViewHey.translationY  = -(yNewValue.toFloat() / 10.0F).toInt().toFloat()

                if(originalTextViewNameY.toFloat() + translationTextViewNameY <  originalTextViewNameY){
                    if(originalTextViewNameY.toFloat() - originalTextViewHeyY.toFloat() > textViewHey.y){
                    }
                }
                textNameYEnter = true

                textViewName.translationY = -(yNewValue.toFloat() / 5.0f).toInt().toFloat()

            }
            if(1.59F <= y2 && y2 <= 2.9F)  y2 -= ( (yOldValue-yNewValue) / curveDivision)
            // This step is the scroll change divided by 20, converted with dp2px; onDraw pulls the
            // result back into 2.22 to 2.41.
            if(2.22F <= yInitial && yInitial <= 2.41F) yInitial += dp2px( (yOldValue-yNewValue) / 20F).toFloat()
            if(1.93F <= y3 && y3 <= 2.41F) y3 -= dp2px( (yOldValue-yNewValue) / 20F).toFloat()

            //Scrolling away from the top
        } else if (yOldValue + 1 <= yNewValue && yNewValue <= 490) {

            // Mirror of the upward branch: the same deltas are subtracted, so the curve returns
            // toward its resting shape as the page scrolls down.
            if(2.8F <= x1 && x1 <= 5.02F)  x1 -= ( (yNewValue-yOldValue) / curveDivision)
            if(6.88F <= x2 && x2 <= 7.06F) x2 -= ( (yNewValue-yOldValue) / curveDivision)
            if(3.1F <= y1 && y1 <= 8.98F) {
                y1 -= ( (yNewValue-yOldValue) / curveDivision)

                //Scaling the profile and position of the profile
                scalingFactor -= (yNewValue-yOldValue) / 400F

                // The camera icon shrinks four times faster than the profile: 40 px of scroll
                // lowers the profile by 0.1 and the camera by 0.4.
                scalingImageViewCamera -= (yNewValue-yOldValue) / 100F

                // The profile stops at 0.6 while the camera may shrink to 0 and disappear.
                if(scalingFactor <= 0.6F)             scalingFactor        = 0.6F
                if(scalingImageViewCamera <= 0f) scalingImageViewCamera = 0f

                imageViewProfile.scaleX  = scalingFactor
                imageViewProfile.scaleY  = scalingFactor
                textViewInitials.scaleX  = scalingFactor
                textViewInitials.scaleY  = scalingFactor
                imageViewCamera.scaleX   = scalingImageViewCamera
                imageViewCamera.scaleY   = scalingImageViewCamera

                if(0.6F <= scalingFactor && scalingFactor <= 1f) {
                    textViewHey.scaleX = scalingFactor
                    textViewHey.scaleY = scalingFactor
                    textViewName.scaleX = scalingFactor
                    textViewName.scaleY = scalingFactor
                }

                profileEnter = true
                imageViewProfile.translationY   = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()
                textViewInitials.translationY   = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()
                imageViewCamera.translationY    = -(yNewValue.toFloat() / 4.8F).toInt().toFloat()

                //Translate the horizontal Hey,Name(TextView) when the image has reached the limit
                if(textViewHey.x > imageViewProfile.x + maxTranslationTextViewX) {
                    // While the greeting is right of the limit, both texts slide left by the full
                    // scroll position.
                    textViewHey.translationX  = -(yNewValue.toFloat() / 1.0F).toInt().toFloat()
                    textViewName.translationX = -(yNewValue.toFloat() / 1.0F).toInt().toFloat()
                }else{
                    //Keep the texts at the limit next to the profile image
                    textViewHey.x =  imageViewProfile.x + maxTranslationTextViewX
                    textViewName.x =  imageViewProfile.x + maxTranslationTextViewX
                }

                //Translating the Y Hey,Name(TextView) when the image has reached the limit
                if(originalTextViewHeyY + translationTextViewHeyY <= originalTextViewHeyY && translationTextViewHeyY + originalTextViewHeyY >= originalTextViewHeyY - 57.5F) {
                    if(originalTextViewHeyY - textViewName.y <= 0){
                    }
                }
                textHeyYEnter = true
                // Same vertical speeds as the upward branch, so going up and down by the same
                // amount ends at the same offsets.
                textViewHey.translationY  = -(yNewValue.toFloat() / 10.0F).toInt().toFloat()

                if(originalTextViewNameY + translationTextViewNameY <= originalTextViewNameY && translationTextViewNameY + originalTextViewNameY >= originalTextViewNameY - 85F) {
                    if (originalTextViewNameY - textViewHey.y <= 0) {
                    }
                }
                textNameYEnter = true
                textViewName.translationY = -(yNewValue.toFloat() / 5.0f).toInt().toFloat()


                Log.i("TranslationDown","ImageProfileY: ${ imageViewProfile.y } / $originalImageViewProfileY  TextViewYHey: ${textViewHey.y} / $originalTextViewHeyY  TextViewYName: ${textViewName.y} / $originalTextViewNameY")

            }
            if(1.59F <= y2 && y2 <= 2.9F)  y2 += ( (yNewValue-yOldValue) / curveDivision)
            if(2.22F <= yInitial && yInitial <= 2.41F) yInitial -= dp2px( (yNewValue-yOldValue) / 20F).toFloat()
            // The step is dp2px of the scroll change divided by 20, the same as for yInitial.
            if(1.93F <= y3 && y3 <= 2.22F) y3 += dp2px( (yNewValue-yOldValue) / 20F).toFloat()

        }else{
            // Reached when the position is unchanged or past 490; the texts are held at their
            // smallest scale of 0.6.
            textViewHey.scaleX = 0.6F
            textViewHey.scaleY = 0.6F
            textViewName.scaleX = 0.6F
            textViewName.scaleY = 0.6F

        }

        //if we are at the top, we always define a fixed value
        if(yNewValue.toFloat() <= 0F) {
            // Same numbers as initialValue, so the curve snaps to its resting shape at the top
            // however far it drifted.
            x1 = 5.02F
            x2 = 7.06F
            y1 = 8.98F
            y2 = 1.59F
            yInitial = 2.41F
            y3 = 1.93F

            // Setting y resets the translation so the view sits at the position recorded on the
            // first call.
            imageViewProfile.y = originalImageViewProfileY
            textViewHey.x =  originalTextViewHeyX
            textViewHey.y = originalTextViewHeyY
            textViewName.x =  originalTextViewNameX
            textViewName.y = originalTextViewNameY

            translationImageViewProfileYDown = 0f
            translationTextViewX = 0f
            translationTextViewHeyY = 0f
            translationTextViewNameY = 0f

            profileEnter = true
            textXEnter = true
            textHeyYEnter = true
            textNameYEnter = true
        }

        //Near the end of the scroll we fix the profile scale
        if(yNewValue.toFloat() >= maxScroll - 10){
            // Near the end of the scroll this overrides the 0.6 floor, so the profile and initials
            // end at half size.
            imageViewProfile.scaleX = 0.5F
            imageViewProfile.scaleY = 0.5F
            textViewInitials.scaleX = 0.5F
            textViewInitials.scaleY = 0.5F
        }

        // Gives onDraw an empty path before invalidate schedules the redraw with the updated
        // parameters.
        init()
        invalidate()
    }

    /**
     * Must be called once before changeValue, which reads and moves all five views.
     */
    fun setTranslation(imageViewProfile: ImageView, textViewInitials: CustomTextview, imageViewCamera: ImageView, textViewName: TextView, textViewHey: TextView){
        this.textViewInitials = textViewInitials
        this.imageViewCamera = imageViewCamera
        this.imageViewProfile = imageViewProfile
        this.textViewHey = textViewHey
        this.textViewName = textViewName
    }

    /**
     * Also called from the constructors, when width is still 0, so x3 starts at 0 there.
     */
    fun initialValue(){
        xInitial = 0.toFloat()
        yInitial = 2.41F
        x1 = 5.02F
        y1 = 8.98F
        x2 = 7.06F
        y2 = 1.59F
        x3 = width.toFloat()
        y3 = 1.93F
    }

}
