/*
 * Draws a filled, anti-aliased purple circle of radius 100 px, centered horizontally at y = 200
 * px. Each constructor stores the context and then runs init, which enables drawing and prepares
 * the paint that onDraw uses.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.mellatro.ivf.R

class CircleBackground : View {
    var path: Path? = null
    var paint: Paint? = null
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
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false)

        // Padding is in pixels and changes only the content area; the circle's coordinates ignore
        // it.
        setPadding(0, 80, 0, 100)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.style = Paint.Style.FILL
        paint!!.color = resources.getColor(R.color.color_purple)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Circle centered horizontally near the top
        canvas.drawCircle(width / 2f,200f,100f,paint!!)
    }
}
