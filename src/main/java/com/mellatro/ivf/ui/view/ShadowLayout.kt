/*
 * Gives a ConstraintLayout a rounded, shadowed background at construction time. Each constructor
 * calls setShadow with a fixed gray shadow, the same dimension for corner radius and elevation,
 * top gravity and a white fill. setShadow turns these resources into a ShapeDrawable whose paint
 * carries a shadow layer, wraps it in an inset LayerDrawable and installs that as the view's
 * background.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.mellatro.ivf.R

class ShadowLayout : ConstraintLayout {

  constructor(context: Context) : super(context){
      setShadow(this, R.color.color_gray, R.dimen.margin_20, R.dimen.margin_20, Gravity.TOP, R.color.color_white)
  }

  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
      setShadow(this, R.color.color_gray, R.dimen.margin_20, R.dimen.margin_20, Gravity.TOP, R.color.color_white)
  }

  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr){
      setShadow(this, R.color.color_gray, R.dimen.margin_20, R.dimen.margin_20, Gravity.TOP, R.color.color_white)
  }

  private fun setShadow(
    v: View,
    @ColorRes colorRes: Int,
    @DimenRes cornerRadiusRes: Int,
    @DimenRes elevationRes: Int,
    shadowGravity: Int = Gravity.BOTTOM,
    @ColorRes backgroundColorRes: Int = 0
  ){
    val ressources = v.context.resources

    // A background set from XML must be a plain color; any other drawable throws here even though
    // a fill color resource is passed.
    if (v.background == null && backgroundColorRes == 0) throw RuntimeException("Pass backgroundColorResource or use setBackground")
    if (v.background != null && v.background !is ColorDrawable) throw RuntimeException("${v.background.javaClass.name} is not supported, set background as ColorDrawable or pass background as a resource")

    val cornerRadius = ressources.getDimension(cornerRadiusRes)
    val elevation = ressources.getDimension(elevationRes).toInt()
    val shadowColor = ContextCompat.getColor(v.context, colorRes)
    val backgroundColor: Int = if (backgroundColorRes != 0) ContextCompat.getColor(v.context, backgroundColorRes) else (v.background as ColorDrawable).color

    val cornerRadiusList = FloatArray(8) { cornerRadius }
    //Lets calculate the shadow parameters based on view gravity
    val yAxis = when (shadowGravity) {
      // Integer math: an elevation of 60 px gives a y offset of -20, moving the shadow upward;
      // gravities not listed fall back to half the elevation downward.
      Gravity.TOP -> elevation * -1 / 3
      Gravity.CENTER -> 0
      Gravity.BOTTOM -> elevation / 3
      else -> elevation / 2
    }
    // Only START, END and CENTER_HORIZONTAL are matched here; TOP, the value passed in, gives 0.
    val xAxis = when (shadowGravity) {
      Gravity.START -> elevation * -1 / 3
      Gravity.CENTER_HORIZONTAL -> 0
      Gravity.END -> elevation / 3
      else -> 0
    }
    val roundRect = RoundRectShape(cornerRadiusList, null, null)

    //Instantiate a ShapeDrawable with all the parameters
    val shadowLayoutDrawable = ShapeDrawable().apply {
      paint.color = backgroundColor
      // Blur radius is a third of the corner radius, not of the elevation.
      paint.setShadowLayer(cornerRadius / 3, xAxis.toFloat(), yAxis.toFloat(), shadowColor)
      shape = roundRect
    }

    //Finally set the drawable as views background
    if (Build.VERSION.SDK_INT in 1..Build.VERSION_CODES.O_MR1) {
      // Before API 28, shadow layers on shapes render only in software, so the view's layer is
      // switched to software there.
      v.setLayerType(View.LAYER_TYPE_SOFTWARE, shadowLayoutDrawable.paint);
    }
    val layerDrawable = LayerDrawable(arrayOf<Drawable>(shadowLayoutDrawable)).apply {
      // Insets leave room for the shadow: elevation on each side and twice that above and below,
      // e.g. 60 px sides and 120 px top and bottom.
      setLayerInset(0, elevation, elevation * 2, elevation, elevation * 2)
    }
    v.background = layerDrawable
  }


}
