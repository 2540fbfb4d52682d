/*
 * Sets the button's typeface from FontCache when it is built. Built from code, it gets the bold
 * face. Built from a layout, applyFont reads the first CustomTextStyle attribute, where "medium"
 * selects the regular face and any other value, missing included, selects bold.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.mellatro.ivf.R

/**
 * Button with the app typeface: bold unless the layout's CustomTextStyle names another face.
 */
class CustomButton : AppCompatButton {

    constructor(context: Context) : super(context) {
        setTypeface(FontCache.getOTF(context, "TTCommonBold"))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyFont(context, attrs)
    }

    private fun applyFont(context: Context, attrs: AttributeSet) {
        val customTypeface = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle)
        val assetName = customTypeface.getString(0)
        setTypeface(FontCache.getOTF(context, if (assetName == "medium") "TTCommonRegular" else "TTCommonBold"))
        // Unless the layout sets android:textAllCaps itself, caps are turned off, overriding any
        // all-caps from the button style.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textAllCaps") == null) {
            isAllCaps = false
        }
        // The TypedArray is recycled after its last read so that the framework can reuse it.
        customTypeface.recycle()
    }
}
