/*
 * Draws its bitmap shifted up by half the difference between bounds and bitmap heights, so a
 * vertically centered bitmap ends up at the top of its bounds.
 */
package com.mellatro.ivf.ui.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

class TopGravityDrawable(res: Resources, bitmap: Bitmap) : BitmapDrawable(res, bitmap) {

    override fun draw(canvas: Canvas) {
        val boundsHeight = bounds.height()
        val bitmapHeight = intrinsicHeight

        val halfBounds = boundsHeight / 2
        val halfBitmap = bitmapHeight / 2

        canvas.save()
        // Example: bounds 100, bitmap 40 gives a shift of -30.
        canvas.translate(0f, (-halfBounds + halfBitmap).toFloat() )
        super.draw(canvas)
        canvas.restore()
    }

}
