/*
 * Gives the edit text a typeface from FontCache when it is built. Built from code, it gets the
 * regular face. Built from a layout, applyFont reads the first CustomTextStyle attribute and picks
 * bold only for the value "bold", so a missing or other value gives regular. Unlike CustomButton,
 * it leaves all-caps alone.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.mellatro.ivf.R

/**
 * Edit text with the app typeface: regular unless the layout's CustomTextStyle asks for bold.
 */
class CustomEdittext : AppCompatEditText {

    constructor(context: Context) : super(context) {
        setTypeface(FontCache.getOTF(context, "TTCommonRegular"))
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
        setTypeface(FontCache.getOTF(context, if (assetName == "bold") "TTCommonBold" else "TTCommonRegular"))
        // Recycled after the read so the framework can reuse the TypedArray.
        customTypeface.recycle()
    }
}
