/*
 * A text view that takes its typeface and letter spacing from custom XML attributes when inflated,
 * and copies its text into its content description. The constructors that receive attributes go
 * through applyFont. applyFont reads the first entry of two styled-attribute arrays, turns a font
 * keyword into a typeface through setTypeface, and falls back to the regular face when no keyword
 * is set. The code-only constructor reads no attributes and only applies the regular face.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.Log

open class CustomTextview : AppCompatTextView {

    constructor(context: Context) : super(context) {
        setDefaultTypeface()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyFont(context, attrs)
    }

    private fun applyFont(context: Context, attrs: AttributeSet) {
        // getString(0) reads the first attribute declared in each styleable, so the order of
        // declaration matters; it returns null when the layout leaves that attribute unset.
        var customTypeface = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle)
        val assetName = customTypeface.getString(0)
        var customLetterTypeface = context.obtainStyledAttributes(attrs, R.styleable.CustomLetterSpacingStyle)
        val assetLetterName = customLetterTypeface.getString(0)

        if (assetName != null) {
            setTypeface(assetName)
        } else {
            setDefaultTypeface()
        }

        if (assetLetterName != null) {
            setLetterSpacing(assetLetterName)
        } else {
            // When the attribute is absent, the spacing is set to zero explicitly.
            setLetterSpacing(0.0f)

        }

        /*This is used to enable accessiblity*/
        setContentDescription(getText())

        Log.i("ContentDescrption ${getContentDescription()} && Text ${getText()} ")

        // Both TypedArrays are returned to the pool here, so they must not be read after this
        // point.
        customTypeface.recycle()
        customLetterTypeface.recycle()
    }

    /**
     * An unknown keyword leaves the current typeface unchanged. All four faces are fetched from
     * FontCache before the match, although only one is used. For example, "bold" applies
     * TTCommonBold with Typeface.NORMAL.
     */
    fun setTypeface(assetName: String) {

        val boldFont = FontCache.getOTF(context, "TTCommonBold")
        val regularFont = FontCache.getOTF(context, "TTCommonRegular")
        val italicFont = FontCache.getOTF(context, "TTCommonItalic")
        val boardFont = FontCache.getTTF(context, "LeHavreRoundedBold")

        return when (assetName) {
            "bold" -> super.setTypeface(boldFont, Typeface.NORMAL)
            "medium" -> super.setTypeface(regularFont)
            "italic" -> super.setTypeface(italicFont)
            "boardFont" -> super.setTypeface(boardFont)
            else -> {
            }
        }
    }

    /**
     * This String overload is separate from the framework's Float setter; only
     * "customLetterSpacing" has an effect, and it sets spacing to 0.
     */
    private fun setLetterSpacing(letterTypeface: String?) {

        return when (letterTypeface) {
            "customLetterSpacing" -> setLetterSpacing(0.0f)
            else -> {
            }
        }
    }

    private fun setDefaultTypeface() {
        super.setTypeface(FontCache.getOTF(context,"TTCommonRegular"));
    }
}
