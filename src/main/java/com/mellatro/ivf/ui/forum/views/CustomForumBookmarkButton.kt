/*
 * A toggle button that shows a bookmark icon at the end side, with the drawable picked from the
 * current checked state. The attribute-based constructors go through applyFont, which sets
 * typeface and caps, copies the text into the content description, clears the background and draws
 * the first icon. The context-only constructor draws the icon but skips font setup. Touches are
 * consumed and turned into a click with a push-in animation on release.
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

class CustomForumBookmarkButton : AppCompatToggleButton {
    /**
     * Feeds both the on and off labels; nothing in the class reassigns it.
     */
    private var textValue: String = ""

    constructor(context: Context) : super(context) {
        isHapticFeedbackEnabled = true
        setDefaultOnOffImageResource()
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
        // Index 0 is the first attribute of CustomTextStyle; when it is absent the regular font is
        // used instead.
        val fontCustom = typedArray.getString(0)
        if (fontCustom != null) setTypeface(fontCustom) else setDefaultTypeface()
        val textAllCaps = attrs.getAttributeValue("android", "textAllCaps")
        if (textAllCaps == null) setDefaultCapsFalse()
        // Captured once from the text present at inflation; later text changes are not copied
        // here.
        contentDescription = text
        setBackgroundResource(R.color.color_transparent)
        val contentDes: CharSequence? = contentDescription
        val txt: CharSequence? = text
        Log.i("ContentDescrption $contentDes && Text $txt ")
        isHapticFeedbackEnabled = true
        setDefaultOnOffImageResource()
        performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

        typedArray.recycle()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Disabled buttons return false so the event passes on; every other event is consumed, and
        // only ACTION_UP animates and clicks, so a press that slides off the button still clicks
        // on release.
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

    fun setDefaultOnOffImageResource() {
        // Both labels get the same value, so toggling never changes the text; the icon reflects
        // isChecked only as of this call, so call it again after the checked state changes.
        textOff = textValue
        textOn = textValue
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (isChecked) R.drawable.ic_bookmark_enabled else R.drawable.ic_bookmark_disabled,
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
