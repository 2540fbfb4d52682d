/*
 * A TextView whose typeface comes from FontCache: built from XML, it reads the customTextStyle
 * attribute and maps it to a bold or regular face, and otherwise it uses the regular face.
 */
package view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.view.FontCache

class CustomTextview : TextView {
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
        // The typed array is recycled at the end of applyFont, after the font name has been read.
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextStyle)
        val fontName = attrArray.getString(R.styleable.CustomTextStyle_customTextStyle)



        if (fontName != null) {
            setTypeface(fontName)
        } else { // no custom font, assigning default font
            setDefaultTypeface()
        }
        attrArray.recycle()
    }
    /**
     * Only "bold" and "medium" change the typeface; any other name leaves the TextView's current
     * face, not the regular one.
     */
    fun setTypeface(typefaceName:String) {
       val bold = FontCache.getOTF(getContext(), "TTCommonBold")
        val regular = FontCache.getOTF(getContext(), "TTCommonRegular")
        if (typefaceName == "bold") {
            super.setTypeface(bold, Typeface.NORMAL)
        } else if (typefaceName == "medium") {
           super.setTypeface(regular)
        }
    }

    private fun setDefaultTypeface() {
        val face = FontCache.getOTF(context, "TTCommonRegular")
        super.setTypeface(face)
    }
}
