/*
 * Builds a horizontal stepper from a decrement button, a number label and an increment button,
 * created in code inside a bordered LinearLayout. initialize reads minCount and maxCount from XML
 * attributes, adds the three children and wires clicks that step times, refresh the label, enable
 * or disable the buttons through checkBounds and notify the listener. setCounterTimes sets the
 * value directly, within bounds, without notifying the listener. The getters and setters expose
 * the child view and listener fields.
 */
package com.mellatro.ivf.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.utils.AppUtil

/**
 * A composite view representing a counter to select the times you have to take something.
 */
class TimeADayCounter : LinearLayout {

    /**
     * The value for the minimum number.
     */
    var minCount: Int = 1

    /**
     * The value for the maximum number.
     */
    var maxCount: Int = 3

    /**
     * The selected times.
     */
    var times: Int = 1
        /**
         * Written only by the click handlers and setCounterTimes inside this class.
         */
        private set

    /**
     * @constructor See [LinearLayout.LinearLayout].
     */
    constructor(context: Context) : super(context) {
        // No attributes here, so the styled-attribute lookup in initialize falls back to 1 and 3.
        initialize()
    }

    /**
     * @constructor See [LinearLayout.LinearLayout].
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize(attrs)
    }

    /**
     * @constructor See [LinearLayout.LinearLayout].
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initialize(attributeSet)
    }

    /**
     * Receives the new count after each button click.
     */
    interface TimeADayCounterInteraction {
        fun onCounterChanged(times: Int)
    }

    fun getListener(): TimeADayCounterInteraction? {
        return listener
    }

    fun setListener(listener: TimeADayCounterInteraction?) {
        this.listener = listener
    }

    fun getTextViewTimes(): CustomTextview? {
        return textViewTimes
    }

    fun setTextViewTimes(textViewTimes: CustomTextview?) {
        this.textViewTimes = textViewTimes
    }

    fun getButtonIncrement(): CustomImageButton? {
        return buttonIncrement
    }

    fun setButtonIncrement(buttonIncrement: CustomImageButton?) {
        this.buttonIncrement = buttonIncrement
    }

    fun getButtonDecrement(): CustomImageButton? {
        return buttonDecrement
    }

    fun setButtonDecrement(buttonDecrement: CustomImageButton?) {
        this.buttonDecrement = buttonDecrement
    }

    private var listener: TimeADayCounterInteraction? = null

    fun setCounterTimes(times: Int) {
        // Out-of-range values are ignored silently: with bounds 1..3, setCounterTimes(5) leaves
        // times and the label unchanged. The listener is not called.
        if (times <= maxCount && times >= minCount) {
            this.times = times
            textViewTimes?.text = "$times"
            checkBounds(buttonIncrement, buttonDecrement)
        }
    }

    /**
     * Same effect as setListener, for a non-null listener.
     */
    fun setOnCounterChanged(listener: TimeADayCounterInteraction) {
        this.listener = listener
    }

    /**
     * These initializers run before any secondary constructor body, so initialize, called from the
     * constructors, fills them afterwards; an init block placed above them would have its views
     * reset to null.
     */
    private var buttonDecrement: CustomImageButton? = null
    private var textViewTimes: CustomTextview? = null
    private var buttonIncrement: CustomImageButton? = null

    /**
     * Computed when the instance is constructed, before initialize uses it to size both buttons.
     */
    val buttonParams: Int = AppUtil.toDp(22)

    private fun initialize(attrs: AttributeSet? = null) {
        //attrs
        context.theme.obtainStyledAttributes(attrs, R.styleable.TimeADayCounter, 0, 0).apply {
            // Defaults 1 and 3 apply when the attribute is absent or attrs is null.
            minCount = getInt(R.styleable.TimeADayCounter_minCount, 1)
            maxCount = getInt(R.styleable.TimeADayCounter_maxCount, 3)
        }

        orientation = HORIZONTAL

        setBackgroundResource(R.drawable.curve_button_border_1dp)

        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL

        context.let {
            buttonDecrement = CustomImageButton(it).apply {
                id = R.id.buttonDecrement
                layoutParams = LayoutParams(buttonParams, buttonParams).apply {
                    marginStart = AppUtil.toDp(4)
                }
                setImageResource(R.drawable.ic_chevron_tiny)
                // The same chevron as the increment button, turned to point the other way.
                rotation = 180f
                imageTintList = ContextCompat.getColorStateList(context, R.color.colorWhite)
                setBackgroundResource(R.drawable.curve_circle)
                // The enabled state is listed first so it wins; the empty state set matches
                // everything else, so disabled buttons get the pale pink tint.
                backgroundTintList = ColorStateList(arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()),
                        intArrayOf(
                                ContextCompat.getColor(context, R.color.colorSea),
                                ContextCompat.getColor(context, R.color.colorVeryLightPink)
                        )
                )
            }.also { addView(it) }

            textViewTimes = CustomTextview(it).apply {
                id = R.id.textViewTimes
                layoutParams = LayoutParams(AppUtil.toDp(40), LayoutParams.WRAP_CONTENT)
                setPadding(AppUtil.toDp(15), AppUtil.toDp(6), AppUtil.toDp(15), AppUtil.toDp(6))
                textAlignment = TEXT_ALIGNMENT_CENTER
                text = times.toString()
                setTextColor(ContextCompat.getColor(context, R.color.colorSeaLight))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            }.also { addView(it) }

            buttonIncrement = CustomImageButton(it).apply {
                id = R.id.buttonIncrement
                layoutParams = LayoutParams(buttonParams, buttonParams).apply {
                    marginEnd = AppUtil.toDp(4)
                }
                setImageResource(R.drawable.ic_chevron_tiny)
                imageTintList = ContextCompat.getColorStateList(context, R.color.colorWhite)
                setBackgroundResource(R.drawable.curve_circle)
                backgroundTintList = ColorStateList(arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()),
                        intArrayOf(
                                ContextCompat.getColor(context, R.color.colorSea),
                                ContextCompat.getColor(context, R.color.colorVeryLightPink)
                        )
                )
            }.also { addView(it) }
        }

        buttonDecrement?.setOnClickListener { view ->
            AppUtil.pushInAnimation(view, view.context)
            // The button is disabled at minCount, so times normally stays in range; the coerce
            // only caps what the label shows, and the listener receives the raw value.
            times--
            textViewTimes?.text = times.coerceAtLeast(minCount).toString()
            checkBounds(buttonIncrement, buttonDecrement)
            listener?.onCounterChanged(times)
        }
        buttonIncrement?.setOnClickListener { view ->
            AppUtil.pushInAnimation(view, view.context)
            times++
            textViewTimes?.text = times.coerceAtMost(maxCount).toString()
            checkBounds(buttonIncrement, buttonDecrement)
            listener?.onCounterChanged(times)
        }

        // Sets the starting enabled state: with times 1 and bounds 1..3, decrement starts disabled
        // and increment enabled.
        checkBounds(buttonIncrement, buttonDecrement)
    }

    private fun checkBounds(buttonIncrement: CustomImageButton?, buttonDecrement: CustomImageButton?) {
        // Example with bounds 1..3: at 3 increment is disabled, at 2 both are enabled.
        buttonIncrement?.isEnabled = times < maxCount
        buttonDecrement?.isEnabled = times > minCount
    }

}
