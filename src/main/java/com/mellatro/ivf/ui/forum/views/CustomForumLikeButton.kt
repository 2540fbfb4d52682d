/*
 * A toggle button that shows a like count as its text, with a heart icon at the start side chosen
 * from the checked state. textValue holds the count: setTextValue replaces it, and
 * setDefaultOnOffImageResource(true) moves it by one in the direction of the current checked
 * state, so a caller changes isChecked first and then calls it. Attribute-based constructors also
 * set font, caps and content description through applyFont, while the context-only constructor
 * only sets the count to 0.
 */
package com.mellatro.ivf.ui.forum.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatToggleButton
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.view.FontCache

class CustomForumLikeButton : AppCompatToggleButton {
    private var textValue: Int = 0

    constructor(context: Context) : super(context) {
        isHapticFeedbackEnabled = true
        setTextValue(0)
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        applyFont(context, attrs)
    }

    private fun applyFont(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle)
        val fontCustom = typedArray.getString(0)
        if (fontCustom != null) setTypeface(fontCustom) else setDefaultTypeface()
        val textAllCaps = attrs.getAttributeValue("android", "textAllCaps")
        if (textAllCaps == null) setDefaultCapsFalse()
        // Copied before setTextValue(0) replaces the text, so it holds the layout text rather than
        // the count.
        contentDescription = text
        val contentDes: CharSequence? = contentDescription
        val txt: CharSequence? = text
        Log.i("ContentDescrption $contentDes && Text $txt ")
        isHapticFeedbackEnabled = true
        setTextValue(0)
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

        typedArray.recycle()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Disabled buttons return false; otherwise every event is consumed and only ACTION_UP
        // animates and clicks.
        if (!isEnabled) return false
        if (motionEvent?.action == MotionEvent.ACTION_UP) {
            AppUtil.pushInAnimation(this, context)
            performClick()
        }
        return true
    }

    fun setTypeface(font: String) {
        val bold = FontCache.getOTF(context, "TTCommonBold")
        val medium = FontCache.getOTF(context, "TTCommonRegular")
        val italic = FontCache.getOTF(context, "TTCommonItalic")

        // Any other value keeps the current typeface.
        when (font) {
            "bold" -> super.setTypeface(bold)
            "medium" -> super.setTypeface(medium)
            "italic" -> super.setTypeface(italic)
        }
    }

    fun setTextValue(textValue: Int) {
        this.textValue = textValue
        setDefaultOnOffImageResource()
    }

    fun setDefaultOnOffImageResource(alterValue: Boolean = false) {
        if (alterValue) {
            // Example: count 4, checked becomes true and this runs with true, giving 5; unchecking
            // and calling again returns 4. Calling twice without a state change moves the count
            // twice, and there is no lower bound.
            textValue = if (isChecked) textValue + 1 else textValue - 1
        }
        text = textValue.toString()

        setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (isChecked) R.drawable.ic_heart_enabled else R.drawable.ic_heart_disabled,
            0,
            0,
            0
        )
    }

    private fun setLetterSpacing(letterTypeface: String) {
        if (letterTypeface == "customLetterSpacing") {
            letterSpacing = 0.0f
        }
    }

    fun setDefaultTypeface() {
        super.setTypeface(FontCache.getOTF(context, "TTCommonRegular"))
    }

    fun setDefaultCapsFalse() {
        super.setAllCaps(false)
    }
}
