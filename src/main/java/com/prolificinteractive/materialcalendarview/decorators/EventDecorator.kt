/*
 * Marks a fixed set of calendar days: the calendar asks shouldDecorate about each day, and for
 * matching days decorate sets the text color, adds a dot span and sets the bottom drawables.
 */
package com.prolificinteractive.materialcalendarview.decorators

import android.graphics.drawable.Drawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class EventDecorator(
    private val color: Int,
    dates: Collection<CalendarDay>,
    val textColor: Int,
    val drawable: Drawable?,
    val drawableSelected:Drawable?


) : DayViewDecorator {
    private val dates: HashSet<CalendarDay>
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.setTextColor(textColor)
        view.addSpan(DotSpan(5F, color))
        view.setBottomDrawable(drawable, drawableSelected, color)
    }

    init {
        // Copied into a HashSet so lookups are fast and later changes to the caller's collection
        // don't change which days match.
        this.dates = HashSet(dates)
    }
}
