/*
 * Works out day boundaries relative to the device clock and compares dates, using Joda-Time for
 * day arithmetic and Commons Lang for same-day checks. The functions share no state, and each call
 * reads the current time afresh. Some results are set to local midnight and others keep the
 * current time of day, so callers must pick the right one.
 */
package com.mellatro.ivf.ui.utils

import java.util.Date

import org.apache.commons.lang3.time.DateUtils
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.ReadableInstant
import org.joda.time.ReadablePeriod

object IVFDateUtils {
    fun getTodaysDate(): Date = LocalDate.now().toDate()
    fun getYesterdaysDate(): Date = LocalDate.now().minusDays(1).toDate()

    fun isTodaysDate(date: Date): Boolean {
        // The interval runs from today's local midnight up to, but not including, the next
        // midnight, so a date at exactly tomorrow 00:00 returns false.
        return Interval(DateTime.now().withTimeAtStartOfDay() as ReadableInstant,
                Days.ONE as ReadablePeriod).contains(DateTime(date) as ReadableInstant)
    }

    fun getTodaysDayBeginning(): Date = DateTime.now().withTimeAtStartOfDay().toDate()

    /**
     * Adding the day after converting to local date-time gives the next calendar day's local
     * midnight.
     */
    fun getTomorrowsDayBeginning(): Date = DateTime.now().withTimeAtStartOfDay().toLocalDateTime().plusDays(1).toDate()

    /**
     * Unlike the start-of-day variant, this keeps the current time of day, so 10:15 now gives
     * 10:15 tomorrow.
     */
    fun getTomorrowsDate(): Date = DateTime.now().toLocalDateTime().plusDays(1).toDate()

    /**
     * Called Monday at 10:00, this gives Wednesday 23:59:59.999, the last millisecond two days
     * ahead.
     */
    fun getDayAfterTomorrow(): Date = DateTime.now().toLocalDateTime().plusDays(2).withTime(23, 59, 59, 999).toDate()

    fun checkIfTheMedicineIsContinuedFromThePreviousMonth(prescriptionStartDate: Date, calendarStartDate: Date): Boolean {
        // True only when the prescription starts strictly before the calendar's first date; equal
        // instants give false.
        return prescriptionStartDate.before(calendarStartDate)
    }

    fun checkIfTheMedicineContinuesToNextMonth(prescriptionStartDate: Date, calendarStartDate: Date): Boolean {
        return prescriptionStartDate.before(calendarStartDate)
    }

    fun checkIfThePrescriptionDateRangeIsWithinCalendarDateList(prescriptionStartDate: Date, dateList: List<Date>) {
        // An empty dateList throws IndexOutOfBoundsException here.
        checkIfTheMedicineIsContinuedFromThePreviousMonth(prescriptionStartDate, dateList[0])
    }


    fun isSameDay(date1: Date, date2: Date): Boolean {
        return DateUtils.isSameDay(date1, date2)
    }

    fun isBefore(date1: Date, date2: Date): Boolean {
        // Inclusive by calendar day: 18:00 compared with 09:00 on the same day returns true.
        return date1.before(date2) || isSameDay(date1, date2)
    }

    fun isAfter(date1: Date, date2: Date): Boolean {
        // Same-day dates count as after, whatever their clock times.
        return date1.after(date2) || isSameDay(date1, date2)
    }

    fun getDaysBeginningWithRespectToDate(date: Date): Date {
        return DateTime(date).withTimeAtStartOfDay().toDate()
    }

    fun getTomorrowsDayBeginningWithRespectToDate(date: Date): Date {
        return DateTime(date).withTimeAtStartOfDay().toLocalDateTime().plusDays(1).toDate()
    }

    fun getTotalDaysFromStartDateToEndDate(startDate: DateTime, endDate: DateTime): Int {

        // Both ends are counted and times are ignored, so Monday to Wednesday gives 3, the same
        // day gives 1 and an end one day early gives 0.
        return Days.daysBetween(startDate.toLocalDate(), endDate.toLocalDate()).days + 1

    }
}
