/*
 * A notification control: a constraint layout holding an icon ImageView and a count badge
 * CustomTextview, both built in code by initialSetup. The attribute constructors read the icon
 * source and size before that build; notificationSize removes all children and rebuilds them,
 * which is the only point where new values of imgSrc, iconWidth or iconHeight reach the views.
 * Taps on the icon animate it and forward to the listener, which survives rebuilds because it
 * lives in a field.
 */
package com.mellatro.ivf.ui.forum.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview

class ForumNotificationButton : ConstraintLayout {

    var listener: KitchenNotificationButtonInteraction? = null
    /**
     * Shown as the badge text; read only during initialSetup.
     */
    private var notificationSize: Int = 0
    var imgSrc = R.drawable.ic_forum_notification
    var iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    var iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    constructor(context: Context) : super(context) {
        initialSetup()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val attr = context.obtainStyledAttributes(attributeSet, R.styleable.ForumNotificationButton)
        // Indexes 2, 1 and 0 of ForumNotificationButton give source, width and height; a missing
        // size reads as 0, which initialSetup turns into WRAP_CONTENT.
        imgSrc = attr.getResourceId(2, R.drawable.ic_forum_notification)
        iconWidth = attr.getDimensionPixelSize(1, 0)
        iconHeight = attr.getDimensionPixelSize(0, 0)
        attr.recycle()
        initialSetup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.ForumNotificationButton)
        imgSrc = attr.getResourceId(2, R.drawable.ic_forum_notification)
        iconWidth = attr.getDimensionPixelSize(1, 0)
        iconHeight = attr.getDimensionPixelSize(0, 0)
        attr.recycle()
        initialSetup()
    }

    private fun initialSetup() {
        // Taps on the container outside the icon only animate; they do not reach the listener.
        this.setOnClickListener {
            AppUtil.pushInAnimation(this, context)
        }
        val context = context
        val fabAlertButton = ImageView(context)
        fabAlertButton.id = R.id.fabAlertButton
        val fabAlertButtonWidth = if (iconWidth == 0) ViewGroup.LayoutParams.WRAP_CONTENT else iconWidth
        val fabAlertButtonHeight = if (iconHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else iconHeight
        fabAlertButton.layoutParams = LayoutParams(fabAlertButtonWidth, fabAlertButtonHeight)
        fabAlertButton.setImageResource(imgSrc)
        fabAlertButton.elevation = 5f
        fabAlertButton.setOnClickListener {
            AppUtil.pushInAnimation(it, it.context)
            listener?.onClick()
        }
        addView(fabAlertButton)
        val textViewAlertNotificationCount = CustomTextview(context)
        textViewAlertNotificationCount.id = R.id.textViewAlertNotificationCount
        textViewAlertNotificationCount.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textViewAlertNotificationCount.setBackgroundResource(R.drawable.circle_forum_notification_shape)
        // The badge's elevation of 10 against the icon's 5 keeps the badge drawn on top.
        textViewAlertNotificationCount.elevation = 10f
        textViewAlertNotificationCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // INVISIBLE keeps the badge's space in layout; any nonzero count, negatives included, is
        // shown.
        textViewAlertNotificationCount.visibility = if (notificationSize == 0) View.INVISIBLE else View.VISIBLE
        textViewAlertNotificationCount.text = notificationSize.toString()
        textViewAlertNotificationCount.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.color_white
            )
        )
        textViewAlertNotificationCount.setPadding(
            AppUtil.dp2px(8f),
            AppUtil.dp2px(2f),
            AppUtil.dp2px(8f),
            AppUtil.dp2px(2f)
        )
        // Raw pixels, not dp, nudge the badge down from the icon's top edge.
        textViewAlertNotificationCount.translationY = 5f
        addView(textViewAlertNotificationCount)
        // Cloned after both addView calls so the set knows both children; the connections rely on
        // the ids assigned above.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(fabAlertButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(fabAlertButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(fabAlertButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(fabAlertButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // Badge end and top match the icon's, pinning it to the icon's top-end corner while the
        // icon stays centered in the parent.
        constraintSet.connect(textViewAlertNotificationCount.id, ConstraintSet.END, fabAlertButton.id, ConstraintSet.END)
        constraintSet.connect(
            textViewAlertNotificationCount.id,
            ConstraintSet.TOP,
            fabAlertButton.id,
            ConstraintSet.TOP
        )
        constraintSet.applyTo(this)
    }

    fun setOnInteractionListeners(listener: KitchenNotificationButtonInteraction) {
        this.listener = listener
    }

    fun notificationSize(notificationSize: Int) {
        this.notificationSize = notificationSize
        // Removes every child, including any added from outside, before the rebuild; each count
        // change therefore recreates both views and re-registers the container click listener.
        this.removeAllViews()
        initialSetup()
    }

    interface KitchenNotificationButtonInteraction {
        fun onClick()
    }
}
