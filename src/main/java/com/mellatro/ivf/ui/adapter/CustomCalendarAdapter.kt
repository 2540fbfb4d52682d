/*
 * Binds one centred text cell per date of a CalendarData. Each cell shows the day of the month,
 * plus a dot on a second line when the date maps to a prescription. The cell at
 * selectedDatePosition gets colorDarkTeal text and the selected background. Widths arrive later
 * through setCellWidths, which rebinds every cell and reports the widths to the callback; clicks
 * report back through the same callback.
 */
package com.mellatro.ivf.ui.adapter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.model.CalendarData
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.view.CustomTextview
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The days of the horizontal calendar, one cell each as wide as its weekday header; days with a
 * prescription are underlined with a dot, the selected day is highlighted.
 */
class CustomCalendarAdapter(
    private val activity: Activity,
    private var calendarData: CalendarData,
    private val listener: CustomCalendarAdapterCallback
) : RecyclerView.Adapter<CustomCalendarAdapter.DayViewHolder>() {

    interface CustomCalendarAdapterCallback {
        fun onItemPressed(adapter: CustomCalendarAdapter, position: Int)
        fun onWidthCalculated(cellWidth: ArrayList<Int>)
    }

    /**
     * Starts at the position that AppUtil.goToCurrentDate returns for the dates; assigning it
     * later does not rebind cells by itself.
     */
    var selectedDatePosition: Int = AppUtil.goToCurrentDate(calendarData.dates)
    private var cellWidths: ArrayList<Int>? = null

    class DayViewHolder(val textView: CustomTextview) : RecyclerView.ViewHolder(textView)

    /**
     * Rebinds every cell so the widths apply, then hands the same list to the callback.
     */
    fun setCellWidths(widths: ArrayList<Int>) {
        cellWidths = widths
        notifyDataSetChanged()
        listener.onWidthCalculated(widths)
    }

    fun changeCalendarData(calendarData: CalendarData) {
        this.calendarData = calendarData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val textView = CustomTextview(activity)
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, 16, 0, 16)
        return DayViewHolder(textView)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val date = calendarData.dates[position]
        // Pattern "d" gives the day without a leading zero, e.g. 5.
        val day = SimpleDateFormat("d", Locale.getDefault()).format(date)
        // A date missing from the map, or mapped to null or false, shows no dot.
        val hasPrescription = calendarData.prescriptionPresenceMappingAccToDate[date] == true
        holder.textView.text = if (hasPrescription) "$day\n•" else day
        holder.textView.setTextColor(activity.resources.getColor(
            if (position == selectedDatePosition) R.color.colorDarkTeal else R.color.color_white))
        holder.textView.setBackgroundResource(
            if (position == selectedDatePosition) R.drawable.custom_calendar_top_selected_background else R.color.color_transparent)
        // Widths repeat every seven positions, one per weekday column: position 9 takes widths[2].
        // Until setCellWidths runs, cells wrap their content, and the list needs at least seven
        // entries.
        holder.textView.layoutParams = RecyclerView.LayoutParams(
            cellWidths?.get(position % 7) ?: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // adapterPosition is read at click time rather than captured at bind time, so it follows
        // later moves of the item.
        holder.textView.setOnClickListener { listener.onItemPressed(this, holder.adapterPosition) }
    }

    override fun getItemCount() = calendarData.dates.size
}
