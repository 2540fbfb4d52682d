/*
 * Acts as an overlay that is configured by two styled attributes. By default it covers its parent
 * with a translucent white background and a looping Lottie loading animation centred to fill the
 * whole area. When the transparent flag is set, it inflates a chosen layout instead, which
 * defaults to a skeleton placeholder. show and dismiss only toggle visibility. show can also hide
 * a heading text view inside the inflated layout.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.mellatro.ivf.R

class CustomDialogView : ConstraintLayout {

    private var inflatedLayout: View? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomDialogView)
        // Attributes are read by position in the styleable array, so these indices must match the
        // attribute order in its declaration.
        val transparentBackground = styledAttributes.getBoolean(0, false)
        val inflatedLayoutId = styledAttributes.getResourceId(1, R.layout.layout_img_skeleton)  // Default to layout_img_skeleton

        styledAttributes.recycle()

        if (!transparentBackground) {
            setBackgroundResource(R.color.color_transparent_white)
            // A clickable view consumes touch events, so taps do not reach the views underneath
            // the overlay.
            isClickable = true
            isFocusable = true

            // Create Lottie animation
            val lottieAnimationView = LottieAnimationView(context).apply {
                id = R.id.lottieAnimationView
                // A size of 0 means match-constraint. Together with the four parent connections
                // below, this makes the animation fill the whole view.
                layoutParams = LayoutParams(0, 0)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setAnimation("loading.json")
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }

            addView(lottieAnimationView)

            val constraintSet = ConstraintSet()
            // Cloning after addView picks up the new child's id so that its constraints can be
            // set.
            constraintSet.clone(this)

            constraintSet.connect(lottieAnimationView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(lottieAnimationView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(lottieAnimationView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(lottieAnimationView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constraintSet.applyTo(this)
        } else {
            // Inflate the layout
            inflatedLayout = inflate(context, inflatedLayoutId, this)

        }


    }
    /**
     * In the loading-animation mode, inflatedLayout stays null, so the heading toggle is skipped.
     */
    public fun show(showHeading: Boolean = true) {
        val textViewSkeletonHeading = inflatedLayout?.findViewById<CustomTextview>(R.id.textViewSkeletonHeading)
        textViewSkeletonHeading?.visibility = if (showHeading) View.VISIBLE else View.GONE

        // Show the dialog view
        this.visibility = View.VISIBLE
    }


    public fun dismiss() {
        // GONE also removes the overlay from layout measurement.
        this.visibility = View.GONE
    }
}
