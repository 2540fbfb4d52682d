/*
 * Checks IVFDateUtils' day counting and date comparisons, which go by calendar day and ignore the
 * time of day.
 */
package com.mellatro.ivf.ui.utils

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The day rules that a daily prescription's doses and the medication calendar rest on. */
class IVFDateUtilsTest {

    @Test
    fun dailyDoseDaysCountBothEnds() {
        val monday = DateTime(2026, 3, 2, 9, 0)
        assertEquals(1, IVFDateUtils.getTotalDaysFromStartDateToEndDate(monday, monday.withHourOfDay(20)))
        assertEquals(3, IVFDateUtils.getTotalDaysFromStartDateToEndDate(monday, monday.plusDays(2)))
        // Monday 20:00 to Wednesday 8:00 is only 36 hours, yet it counts as 3 days: Monday,
        // Tuesday and Wednesday.
        assertEquals(3, IVFDateUtils.getTotalDaysFromStartDateToEndDate(monday.withHourOfDay(20), monday.plusDays(2).withHourOfDay(8)))
    }

    @Test
    fun calendarRangeIsInclusiveOnTheSameDay() {
        val morning = DateTime(2026, 3, 2, 8, 0).toDate()
        val evening = DateTime(2026, 3, 2, 21, 0).toDate()
        val nextDay = DateTime(2026, 3, 3, 8, 0).toDate()
        // On the same day, isBefore and isAfter both hold whichever way round the times are given;
        // a next-day date is compared by its day.
        assertTrue(IVFDateUtils.isBefore(evening, morning))
        assertTrue(IVFDateUtils.isAfter(morning, evening))
        assertFalse(IVFDateUtils.isBefore(nextDay, evening))
        assertFalse(IVFDateUtils.isAfter(morning, nextDay))
        assertTrue(IVFDateUtils.isTodaysDate(IVFDateUtils.getTodaysDayBeginning()))
        assertFalse(IVFDateUtils.isTodaysDate(IVFDateUtils.getTomorrowsDayBeginning()))
    }
}
