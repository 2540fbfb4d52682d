/*
 * Drives a medication screen's date picker made of two linked views: a horizontal RecyclerView
 * strip of dates under a row of seven weekday headers, and an expanded MaterialCalendarView.
 * setupCustomHorizontalCalendar must run first. It builds the adapter, measures the headers for
 * it, and wires the snap, today and expand/collapse controls. Every date choice ends in the shared
 * onItemPressed listener or in postCalendarDateSelection, whether it comes from a tap, a snap, the
 * today button or a pick in the expanded calendar. These update the selection and the views, then
 * report that day's prescriptions through CustomCalendarCallBack. calendarData is the shared
 * source for dates, prescription mappings and event dots, and notifyDataChanges can swap it.
 */
package com.mellatro.ivf.ui.utils

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.animation.ObjectAnimator
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.MainActivity
import com.mellatro.ivf.ui.adapter.CustomCalendarAdapter
import com.mellatro.ivf.ui.model.CalendarData
import com.mellatro.ivf.ui.model.Prescription
import com.mellatro.ivf.ui.view.CustomImageButton
import com.mellatro.ivf.ui.view.CustomTextview
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.decorators.EventDecorator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The activity's views are looked up by id on each use, so every method here needs those views in
 * the activity's current layout; calendarData can be replaced later while the callback stays
 * fixed.
 */
class CustomCalendarUtil(
    val activity: Activity,
    private var calendarData: CalendarData,
    private val customCalendarListener: CustomCalendarCallBack
) {

    /**
     * Receives the outcome of each selection: either the chosen date with the non-empty list of
     * prescriptions on that day, or only the date when none with a medication falls on it.
     */
    interface CustomCalendarCallBack {
        fun onDateSelectedFromCalendar(selectedDate: Date, prescriptions: List<Prescription>)
        fun noUserMedicinePresent(selectedDate: Date)
    }

    /**
     * Container heights for the two calendar states; expandCollapseCalendar animates between 102
     * collapsed and 482 expanded, passing each value through AppUtil.toDp.
     */
    enum class CalendarType(val size: Float) {
        FULL(482f),
        MINI(102f)
    }

    /**
     * Created in setupCustomHorizontalCalendar; the snap callbacks, the today button and
     * scrollToParticularDate all call through it with a safe call, so before setup they do
     * nothing.
     */
    private var listener: CustomCalendarAdapter.CustomCalendarAdapterCallback? = null
    /**
     * Assigned only in setupCustomHorizontalCalendar; notifyDataChanges called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var calendarAdapter: CustomCalendarAdapter
    /**
     * Last date picked through onItemPressed; null until the first pick.
     */
    var selectedDate: Date? = null
    /**
     * Header widths gathered by getViewWidth; nothing here clears it, so the adapter receives
     * widths only when the seventh entry arrives.
     */
    var widthList = ArrayList<Int>()
    /**
     * Days that have prescription events, built off the main thread and delivered to the single
     * observer registered in addEventsInExpandedCalendar.
     */
    private val calendarDayListForEvents = MutableLiveData<Collection<CalendarDay>>()
    /**
     * The decorator currently on the expanded calendar, kept so the next emission can remove it
     * before adding its replacement instead of stacking dots.
     */
    private var eventDecorator: EventDecorator? = null

    /**
     * Call once after the activity layout holding the strip, headers, buttons and expanded
     * calendar is set; it prepares the expanded calendar, then the shared listener, adapter,
     * layout manager and snap, then the button handlers.
     */
    fun setupCustomHorizontalCalendar() {
        var isCellWidthCalculated = false // Use it to calculate snap size and select dates only once
        val snapHelper = SnapToBlock(1)
        setUpExpandedCalendarView()

        // Single path for every selection in the strip: it moves the adapter's selected position,
        // refreshes the affected cells, headers, date label, today button and expanded calendar,
        // then reports the prescriptions of that date.
        listener = object : CustomCalendarAdapter.CustomCalendarAdapterCallback {
            override fun onItemPressed(adapter: CustomCalendarAdapter, position: Int) {
                val dateList = calendarData.dates
                val previousSelectedDatePosition = adapter.selectedDatePosition
                adapter.selectedDatePosition = position
                // Both the old and the new position are refreshed, so only two cells rebind;
                // moving from 3 to 5 redraws just cells 3 and 5.
                adapter.notifyItemChanged(previousSelectedDatePosition)
                adapter.notifyItemChanged(adapter.selectedDatePosition)

                try {
                    selectedDate = dateList[position]
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
                // The index from AppUtil.goToCurrentDate is used throughout as today's position in
                // the list; it decides the black header text, the today label and the today
                // button.
                selectCalendarDay(position, AppUtil.goToCurrentDate(dateList))
                displayDate(
                    dateList[position],
                    position == AppUtil.goToCurrentDate(dateList)
                )
                goToTodayButtonFunctionality(
                    adapter.selectedDatePosition,
                    AppUtil.goToCurrentDate(dateList)
                )
                Log.i("Calendar Date Selected : ${adapter.selectedDatePosition} , ${dateList[position]}")
                val calendarViewExpanded =
                    activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded)
                // The Date is split with Calendar, whose months run 0 to 11, so one is added for
                // LocalDate, whose months run 1 to 12.
                val calendarDate = Calendar.getInstance()
                calendarDate.time = dateList[position]
                val jodaDate =
                    org.threeten.bp.LocalDate.of(
                        calendarDate.get(Calendar.YEAR),
                        calendarDate.get(Calendar.MONTH) + 1,
                        calendarDate.get(Calendar.DAY_OF_MONTH)
                    )
                // The expanded calendar is moved only when its selected year, month or day differs
                // from the strip's date, so a press on the date it already shows leaves it
                // untouched.
                if (jodaDate != null && calendarViewExpanded.selectedDate?.year != jodaDate.year) {
                    calendarViewExpanded?.setSelectedDate(jodaDate)
                } else if (jodaDate != null && calendarViewExpanded.selectedDate?.month != jodaDate.monthValue) {
                    calendarViewExpanded?.setSelectedDate(jodaDate)
                } else if (jodaDate != null && calendarViewExpanded.selectedDate?.day != jodaDate.dayOfMonth) {
                    calendarViewExpanded?.setSelectedDate(jodaDate)
                }
                // Runs whether or not the expanded calendar was moved, so the callback fires for
                // every press.
                postCalendarDateSelection(dateList[position])
            }

            // Does the snap sizing only once; the average uses integer division, so seven widths
            // summing to 703 give 100. It then selects today and sets the flag so later width
            // reports are ignored.
            override fun onWidthCalculated(cellWidth: java.util.ArrayList<Int>) {
                // Do snap helper calculation once for calendar
                if (!isCellWidthCalculated) {
                    val totalWidth = cellWidth.sum()
                    val average = totalWidth / cellWidth.size
                    snapHelper.itemDimensionAverage(average)
                    selectCalendarDay(
                        AppUtil.goToCurrentDate(calendarData.dates),
                        AppUtil.goToCurrentDate(calendarData.dates)
                    )
                    isCellWidthCalculated = true
                }
            }
        }

        // The !! holds because listener was assigned just above.
        calendarAdapter = CustomCalendarAdapter(activity, calendarData, listener!!)
        getCellWidthFromTextView(calendarAdapter)
        activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).adapter = calendarAdapter
        activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).setHasFixedSize(true)
        // Change animations are turned off on the next line so the two notifyItemChanged calls in
        // onItemPressed rebind in place without a crossfade.
        activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).setItemViewCacheSize(21)
        (activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // If attaching throws IllegalStateException the trace is printed and setup continues,
        // leaving the strip without this snapping.
        try {
            snapHelper.attachToRecyclerView(activity.findViewById(R.id.calendarRecyclerView))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        snapHelper.setSnapBlockCallback(object : SnapToBlock.SnapBlockCallback {
            override fun onBlockSnap(snapPosition: Int) {
                // Keeps the same weekday column when a week snaps: with the selection at 9 the
                // addition is 2, so a snap reported at 14 selects 16.
                var addition = calendarAdapter.selectedDatePosition % 7
                listener?.onItemPressed(calendarAdapter, snapPosition + addition)
            }

            override fun onBlockSnapped(snapPosition: Int) {
                var addition = calendarAdapter.selectedDatePosition % 7
                listener?.onItemPressed(calendarAdapter, snapPosition + addition)
                // These casts require the host to be MainActivity; the swipe is tracked only while
                // its currentPage is 1.
                if ((activity as MainActivity).currentPage == 1) {
                    (activity as MainActivity).mixpanel
                        .track(activity.getString(R.string.med_mini_cal_swipe_click))
                }
            }
        })

        // Jumps to today's index through the same listener, so the strip, headers and callbacks
        // update exactly as for a tap.
        activity.findViewById<CustomTextview>(R.id.goToTodayButton).setOnClickListener {
            listener?.onItemPressed(
                calendarAdapter,
                AppUtil.goToCurrentDate(calendarData.dates)
            )
            (activity as MainActivity).mixpanel
                .track("MEDS.Mini cal.today (CLICK)")
        }

        activity.findViewById<CustomImageButton>(R.id.buttonExpandCollapseCalendar)
            .setOnClickListener {
                AppUtil.pushInAnimation(it, it.context)
                // The mini strip's visibility serves as the expanded flag: INVISIBLE means the
                // full calendar is open, so the click collapses to MINI; otherwise it expands to
                // FULL.
                expandCollapseCalendar(if (activity.findViewById<View>(R.id.includeCustomCalendar).visibility == View.INVISIBLE) CalendarType.MINI else CalendarType.FULL)
            }
    }

    /**
     * Scrolls the strip to position when it is not negative, then restyles all seven headers; a
     * negative position skips the scroll, but the headers are still restyled from it.
     */
    private fun selectCalendarDay(position: Int, currentDayPosition: Int) {
        if (position >= 0) {
            activity.findViewById<RecyclerView>(R.id.calendarRecyclerView).apply {
                this?.smoothScrollToPosition(position)
            }
        }

        // Column i is Monday through Sunday in order and is compared with position % 7, so the
        // headers line up with the dates only if index 0 of the list is a Monday.
        for (i in 0..6) {
            when (i) {
                0 -> changeWeekDayView(
                    activity.findViewById(R.id.textMonday),
                    i,
                    position,
                    currentDayPosition
                )
                1 -> changeWeekDayView(
                    activity.findViewById(R.id.textTuesday),
                    i,
                    position,
                    currentDayPosition
                )
                2 -> changeWeekDayView(
                    activity.findViewById(R.id.textWednesday),
                    i,
                    position,
                    currentDayPosition
                )
                3 -> changeWeekDayView(
                    activity.findViewById(R.id.textThursday),
                    i,
                    position,
                    currentDayPosition
                )
                4 -> changeWeekDayView(
                    activity.findViewById(R.id.textFriday),
                    i,
                    position,
                    currentDayPosition
                )
                5 -> changeWeekDayView(
                    activity.findViewById(R.id.textSaturday),
                    i,
                    position,
                    currentDayPosition
                )
                6 -> changeWeekDayView(
                    activity.findViewById(R.id.textSunday),
                    i,
                    position,
                    currentDayPosition
                )
            }
        }
    }

    /**
     * Styles one header. The column equal to position % 7 gets the selected background and dark
     * teal text. Today's column gets black text, which wins over teal. Every other column gets a
     * transparent background and white text.
     */
    private fun changeWeekDayView(
        textView: CustomTextview?,
        dayPosition: Int,
        position: Int,
        currentDayPosition: Int
    ) {
        textView?.background = if (dayPosition == position % 7) {
            ResourcesCompat.getDrawable(
                activity.resources,
                R.drawable.custom_calendar_top_selected_background,
                activity.theme
            )
        } else {
            // A color resource is loaded as a drawable here, giving a plain transparent background
            // for unselected columns.
            ResourcesCompat.getDrawable(
                activity.resources,
                R.color.color_transparent,
                activity.theme
            )
        }

        textView?.setTextColor(
            if (isCurrentDateToday(position, currentDayPosition) == dayPosition) {
                activity.resources.getColor(R.color.color_black)
            } else if (dayPosition == position % 7) {
                activity.resources.getColor(R.color.colorDarkTeal)
            } else {
                activity.resources.getColor(R.color.color_white)
            }
        )
    }

    /**
     * Updates three controls from where the selection sits relative to today's position.
     */
    private fun goToTodayButtonFunctionality(position: Int, currentDatePosition: Int) {
        val goToTodayButton = activity.findViewById<CustomTextview>(R.id.goToTodayButton)
        goToTodayButton.visibility = if (position != currentDatePosition) View.VISIBLE else View.GONE
        val imageViewMellatroWhiteLogo =
            activity.findViewById<ImageView>(R.id.imageViewMellatroWhiteLogo)
        val constraintLayout =
            activity.findViewById<ConstraintLayout>(R.id.fragmentMedicationContainer)

        // The logo shows on today and earlier dates and hides on later ones.
        imageViewMellatroWhiteLogo.visibility =
            if (position <= currentDatePosition) View.VISIBLE else View.GONE

        // Clones the container's current constraints and reapplies them with only the expand
        // button's horizontal bias changed: 0.08 for dates before today, 0.92 for today and later.
        ConstraintSet().apply {
            clone(constraintLayout)
            setHorizontalBias(
                R.id.buttonExpandCollapseCalendar, if (position < currentDatePosition) {
                    0.08f
                } else {
                    0.92f
                }
            )
            applyTo(constraintLayout)
        }
    }

    private fun displayDate(
        dateList: Date,
        today: Boolean
    ) {
        // Three patterns in the default locale give the full weekday name, a two-digit day and the
        // short month name for medication_date_format; on today the weekday is replaced by the
        // picker_today text.
        val weekday = SimpleDateFormat("EEEE", Locale.getDefault()).format(dateList)
        val day = SimpleDateFormat("dd", Locale.getDefault()).format(dateList)
        val month = SimpleDateFormat("MMM", Locale.getDefault()).format(dateList)

        activity.findViewById<CustomTextview>(R.id.textViewMedicationDate).apply {
            text = activity.getString(
                R.string.medication_date_format,
                if (today) activity.getString(R.string.picker_today) else weekday,
                day,
                month
            )
        }
    }

    /**
     * Gives today's column relative to the selected cell: the selected column plus the distance
     * from the selection to today. Position 10 with today at 12 gives 3 + 2 = 5, the Saturday
     * header; when today is in another week the sum falls outside 0 to 6, so no header turns
     * black.
     */
    private fun isCurrentDateToday(position: Int, currentDayPosition: Int): Int? {
        return if ((currentDayPosition - position) >= 7 && (currentDayPosition - position <= -7)) {
            null
        } else {
            (position % 7) + (currentDayPosition - position)
        }
    }

    /**
     * Registers a one-shot width listener on each header that exists; if any of the seven is
     * missing, widthList never reaches seven and the adapter never gets widths.
     */
    private fun getCellWidthFromTextView(adapter: CustomCalendarAdapter) {
        if (activity.findViewById<CustomTextview>(R.id.textMonday) != null) {
            val monday = activity.findViewById<CustomTextview>(R.id.textMonday)
            getViewWidth(monday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textTuesday) != null) {
            val tuesday = activity.findViewById<CustomTextview>(R.id.textTuesday)
            getViewWidth(tuesday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textWednesday) != null) {
            val wednesday = activity.findViewById<CustomTextview>(R.id.textWednesday)
            getViewWidth(wednesday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textThursday) != null) {
            val thursday = activity.findViewById<CustomTextview>(R.id.textThursday)
            getViewWidth(thursday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textFriday) != null) {
            val friday = activity.findViewById<CustomTextview>(R.id.textFriday)
            getViewWidth(friday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textSaturday) != null) {
            val saturday = activity.findViewById<CustomTextview>(R.id.textSaturday)
            getViewWidth(saturday, adapter)
        }
        if (activity.findViewById<CustomTextview>(R.id.textSunday) != null) {
            val sunday = activity.findViewById<CustomTextview>(R.id.textSunday)
            getViewWidth(sunday, adapter)
        }
    }

    /**
     * The listener removes itself on the first global layout, so each registration adds exactly
     * one width.
     */
    private fun getViewWidth(view: View, adapter: CustomCalendarAdapter) {
        view.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = view.width
                    widthList.add(width)
                    // Widths are handed over only when the count is exactly seven, that is once
                    // all headers have laid out.
                    if (widthList.size == 7) {
                        adapter.setCellWidths(widthList)
                    }
                }
            })
        }
    }

    /**
     * Needs setupCustomHorizontalCalendar to have run first because it uses the lateinit adapter;
     * later selections and event dots read the new data.
     */
    fun notifyDataChanges(calendarDataNew: CalendarData) {
        calendarData = calendarDataNew
        calendarAdapter.changeCalendarData(calendarData)
    }

    /**
     * Matches dates by comparing the AppUtil.printCalendar strings of both sides and presses each
     * matching index; a date missing from the list changes nothing here.
     */
    fun scrollToParticularDate(date: Date) {
        calendarData.dates.forEachIndexed { index, listDate ->
            if ((AppUtil.printCalendar(date) == AppUtil.printCalendar(listDate))) {
                listener?.onItemPressed(
                    calendarAdapter,
                    index
                )
            }
        }
    }

    /**
     * Animates the container height over 500 ms and crossfades the strip and the expanded
     * calendar. Visibility and the arrow icon switch at once, right after the animations start.
     * FULL uses an accelerate-decelerate curve and MINI a decelerate one.
     */
    fun expandCollapseCalendar(calendarType: CalendarType) {
        if (calendarType == CalendarType.FULL) {
            ValueAnimator.ofFloat(CalendarType.MINI.size, CalendarType.FULL.size).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    val animatedValue = animatedValue as Float
                    activity.findViewById<ConstraintLayout>(R.id.calendarContainer).apply {
                        layoutParams.height = AppUtil.toDp(animatedValue.toInt())
                        // Reassigning layoutParams to itself makes the view request a new layout,
                        // so the new height shows on each frame.
                        layoutParams = layoutParams
                    }
                }
                start()
            }
            ObjectAnimator.ofFloat(
                activity.findViewById<View>(R.id.includeCustomCalendar),
                "alpha",
                1f,
                0f
            ).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }
            ObjectAnimator.ofFloat(
                activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 500
                interpolator = AccelerateDecelerateInterpolator()
                start()
            }

            activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded).visibility =
                View.VISIBLE
            activity.findViewById<View>(R.id.includeCustomCalendar).visibility = View.INVISIBLE
            activity.findViewById<CustomImageButton>(R.id.buttonExpandCollapseCalendar)
                .setImageResource(R.drawable.ic_keyboard_arrow_up_faq_24dp)
        } else {
            ValueAnimator.ofFloat(CalendarType.FULL.size, CalendarType.MINI.size).apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    val animatedValue = animatedValue as Float
                    activity.findViewById<ConstraintLayout>(R.id.calendarContainer).apply {
                        layoutParams.height = AppUtil.toDp(animatedValue.toInt())
                        layoutParams = layoutParams
                    }
                }
                start()
            }
            ObjectAnimator.ofFloat(
                activity.findViewById<View>(R.id.includeCustomCalendar),
                "alpha",
                0f,
                1f
            ).apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                start()
            }
            ObjectAnimator.ofFloat(
                activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded),
                "alpha",
                1f,
                0f
            ).apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                start()
            }
            activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded).visibility =
                View.INVISIBLE
            activity.findViewById<View>(R.id.includeCustomCalendar).visibility = View.VISIBLE
            activity.findViewById<CustomImageButton>(R.id.buttonExpandCollapseCalendar)
                .setImageResource(R.drawable.ic_keyboard_arrow_down_faq_24dp)
        }
    }

    /**
     * Loads the event dots, then turns a date picked in the expanded calendar into a Date at the
     * start of that day in the system zone before syncing the strip and reporting it.
     */
    private fun setUpExpandedCalendarView() {
        addEventsInExpandedCalendar()
        activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded)
            .setOnDateChangedListener { _, date, _ ->
                val selectedDate =
                    DateTimeUtils.toDate(
                        date.date.atStartOfDay(
                            ZoneId.systemDefault()
                        ).toInstant()
                    )
                scrollToParticularDate(selectedDate)
                // Runs even when the date is not in the strip's list, where scrollToParticularDate
                // does nothing, so the callback still reports the pick.
                postCalendarDateSelection(selectedDate)
            }
    }

    /**
     * Collects every prescription that has a medication and at least one date on the selected day,
     * refreshes the event dots, then calls exactly one of the two callback methods.
     */
    private fun postCalendarDateSelection(selectedDate: Date) {
        val listOfNeededPrescription = ArrayList<Prescription>()
        var iteration = 0
        for ((key, value) in calendarData.datesMappingWithNumberOfPrescription) {
            Log.i("Log iteration $iteration")
            iteration++
            for (date in value) {
                // The contains check keeps a prescription once, even when several of its dates
                // fall on the same day.
                if (IVFDateUtils.isSameDay(
                        date,
                        selectedDate
                    ) && !listOfNeededPrescription.contains(key)
                    && key.medication != null
                ) {
                    listOfNeededPrescription.add(key)
                }
            }
        }
        // Decorators are redrawn, and the event days rebuilt from the current calendarData, on
        // every selection.
        activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded)
            .invalidateDecorators()
        addEventsInExpandedCalendar()
        if (listOfNeededPrescription.isNotEmpty()) {
            customCalendarListener.onDateSelectedFromCalendar(
                selectedDate,
                listOfNeededPrescription
            )
        } else {
            customCalendarListener.noUserMedicinePresent(selectedDate)
        }
    }

    /**
     * Builds the event day list on Dispatchers.IO from the dates keyed in
     * prescriptionPresenceMappingAccToDate and posts it; LiveData delivers the value on the main
     * thread.
     */
    private fun addEventsInExpandedCalendar() {
        MainScope().launch(Dispatchers.IO) {
            val calendarDayList = ArrayList<CalendarDay>()
            calendarData.prescriptionPresenceMappingAccToDate.forEach { (key, _) ->
                val calendarDate = Calendar.getInstance()
                calendarDate.time = key
                calendarDayList.add(
                    CalendarDay.from(
                        org.threeten.bp.LocalDate.of(
                            calendarDate.get(Calendar.YEAR),
                            calendarDate.get(Calendar.MONTH) + 1,
                            calendarDate.get(Calendar.DAY_OF_MONTH)
                        )
                    )
                )
            }
            calendarDayListForEvents.postValue(calendarDayList)
        }
        // Without a MainActivity host the list is still posted, but nothing observes it, so no
        // dots are drawn.
        if (activity is MainActivity && !calendarDayListForEvents.hasObservers()) {
            // A single observer is registered on the LiveData tied to the activity lifecycle,
            // and it replaces the previous event decorator when a value arrives.
            calendarDayListForEvents.observe(activity) {
                val calendarView =
                    activity.findViewById<MaterialCalendarView>(R.id.calendarViewExpanded)
                eventDecorator?.let { old -> calendarView.removeDecorator(old) }
                val newDecorator = EventDecorator(
                    R.color.colorWhite,
                    it,
                    ContextCompat.getColor(activity, R.color.colorWhite),
                    ContextCompat.getDrawable(activity, R.drawable.ic_circle_white_8dp),
                    ContextCompat.getDrawable(activity, R.drawable.ic_circle_black_8dp)
                )
                eventDecorator = newDecorator
                calendarView.addDecorator(newDecorator)
            }
        }
    }

    /**
     * Returns a tinted drawable for the resource, or null when the resource yields none.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun getTintedDrawable(@DrawableRes drawableRes: Int): Drawable? {
        val icon: Drawable = ResourcesCompat.getDrawable(
            activity.resources,
            drawableRes,
            activity.theme
        ) ?: return null
        val wrappedDrawable = DrawableCompat.wrap(icon)
        // mutate() gives the wrapped drawable its own state, so the tint list does not reach other
        // users of the same resource.
        DrawableCompat.setTintList(
            wrappedDrawable.mutate(), AppCompatResources.getColorStateList(
                activity,
                R.drawable.expanded_calendar_events_state_color
            )
        )
        return wrappedDrawable
    }
}
