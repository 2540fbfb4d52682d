/*
 * A toggle button that applies a font keyword from XML and turns textAllCaps off unless the layout
 * sets it. It copies its text into the content description and enables haptic feedback. Touch
 * handling is done here rather than in the base class: while the button is enabled every event is
 * consumed, and only ACTION_UP runs a push-in animation from AppUtil and then performClick. As a
 * result the toggle flips on release, and a disabled button returns false so the touch passes on.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatToggleButton
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log

class CustomToggleButton : AppCompatToggleButton {

    constructor(context: Context) : super(context) {
        setHapticFeedbackEnabled(true)
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyFont(context, attrs)
    }

    private fun applyFont(context: Context, attrs: AttributeSet) {
        var customTypeface = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle)
        val assetName = customTypeface.getString(0)

        if (assetName != null) {
            setTypeface(assetName)
        } else {
            setDefaultTypeface()
        }
        // This reads only attributes written directly on the element, not values from a style. An
        // explicit true or false in the layout wins, and caps default to off only when the layout
        // does not mention the attribute.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textAllCaps") == null) {
            setDefaultCapsFalse()
        }
        /*This is used to enable accessiblity*/
        setContentDescription(getText())

        Log.i("ContentDescrption ${getContentDescription()} && Text ${getText()} ")

        setHapticFeedbackEnabled(true)
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

        customTypeface.recycle()
    }


    /**
     * super is never called, so the base class does no press or click handling of its own; the
     * click comes only from performClick on ACTION_UP. ACTION_CANCEL and a null event do nothing
     * and still return true.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (!isEnabled) {
            return false
        }

        when (event?.action) {
            MotionEvent.ACTION_UP -> {

                AppUtil.pushInAnimation(this, context)
                performClick()
            }
        }
        return true
    }

    /**
     * There is no board font here, and "bold" uses the single-argument setTypeface. Unknown
     * keywords leave the face unchanged.
     */
    fun setTypeface(assetName: String) {

        val boldFont = FontCache.getOTF(context, "TTCommonBold")
        val regularFont = FontCache.getOTF(context, "TTCommonRegular")
        val italicFont = FontCache.getOTF(context, "TTCommonItalic")

        return when (assetName) {
            "bold" -> super.setTypeface(boldFont)
            "medium" -> super.setTypeface(regularFont)
            "italic" -> super.setTypeface(italicFont)
            else -> {
            }
        }
    }

    private fun setLetterSpacing(letterTypeface: String?) {

        return when (letterTypeface) {
            "customLetterSpacing" -> setLetterSpacing(0.0f)
            else -> {
            }
        }
    }

    fun setDefaultTypeface() {
        super.setTypeface(FontCache.getOTF(context, "TTCommonRegular"));
    }

    /**
     * This is public so callers can force caps off after construction.
     */
    fun setDefaultCapsFalse() {
        super.setAllCaps(false)
    }
}
