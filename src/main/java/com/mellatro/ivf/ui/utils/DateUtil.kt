/*
 * Parses, converts and formats date strings, epoch millis and Joda DateTime values for display and
 * comparison. Most methods that take a string first call getDateFormat, which tries a fixed
 * sequence of patterns and locales until one reads the input, then parse again with that formatter
 * and reformat the Date with a target pattern. Some methods force parsing or output into UTC or
 * the device default zone, so the same input can give a different day depending on the flag
 * passed. Two methods hand their result to a callback instead of returning it. The object holds
 * only constant patterns, and formatters are created inside calls rather than cached.
 */
package com.mellatro.ivf.ui.utils

import android.os.Build
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.Period

object DateUtil {


    const val STANDARD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    const val DATE_FORMAT_HR_MIN = "HH:mm"
    /**
     * The quoted 'Z' is a literal character, not a zone field, so an input ending in Z is read in
     * the formatter's own time zone rather than as UTC.
     */
    const val STANDARD_DATE_FORMAT_WITH_ZONE =
            "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val STANDARD_DATE_FORMAT_WITH_SSS =
            "yyyy-MM-dd'T'HH:mm:ss.SSS"
    const val STANDARD_DATE_FORMAT_WITH_SSS_AND_ZONE =
            "yyyy-MM-dd'T'HH:mm:ss.SSSz" // z is used for extracting time zone info
    const val STANDARD_DATE_FORMAT_WITH_EXACT_ZONE =
            "yyyy-MM-dd'T'HH:mm:ssZ" // Z is used for extracting time zone info

    /**
     * Reads text shaped like Date.toString() output: day name, month name, time, zone and year;
     * the names need a matching locale, which is why callers retry with ENGLISH.
     */
    const val CONTENT_DATE_FORMAT = "EEE MMM dd HH:mm:ss ZZZ yyyy"

    /**
     * Returns the first formatter whose parse does not throw, trying patterns from most to least
     * detailed, each with the default locale and then ENGLISH. The parsed Date is discarded, so
     * callers parse a second time. parse(String) only needs a leading part of the text to match,
     * so an input with extra trailing text can be accepted by an earlier pattern. If every attempt
     * fails, the ParseException from the last ENGLISH attempt reaches the caller.
     */
    fun getDateFormat(date: String): SimpleDateFormat {

        var dateFormat: SimpleDateFormat
        try {
            // The default locale comes first; the ENGLISH retry covers inputs the device locale
            // cannot read, such as English month or day names.
            dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_SSS_AND_ZONE, Locale.getDefault())
            dateFormat.parse(date)
        } catch (pe: ParseException) {
            try {
                dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_SSS_AND_ZONE, Locale.ENGLISH)
                dateFormat.parse(date)
            } catch (pe: ParseException) {
                try {
                    dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_EXACT_ZONE, Locale.getDefault())
                    dateFormat.parse(date)
                } catch (pe: ParseException) {
                    try {
                        dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_EXACT_ZONE, Locale.ENGLISH)
                        dateFormat.parse(date)
                    } catch (pe: ParseException) {
                        try {
                            dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_ZONE, Locale.getDefault())
                            dateFormat.parse(date)
                        } catch (pe: ParseException) {
                            try {
                                dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_ZONE, Locale.ENGLISH)
                                dateFormat.parse(date)
                            } catch (pe: ParseException) {
                                try {
                                    dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_SSS, Locale.getDefault())
                                    dateFormat.parse(date)
                                } catch (pe: ParseException) {
                                    try {
                                        dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT_WITH_SSS, Locale.ENGLISH)
                                        dateFormat.parse(date)
                                    } catch (pe: ParseException) {
                                        try {
                                            dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT, Locale.getDefault())
                                            dateFormat.parse(date)
                                        } catch (pe: ParseException) {
                                            try {
                                                dateFormat = SimpleDateFormat(STANDARD_DATE_FORMAT, Locale.ENGLISH)
                                                dateFormat.parse(date)
                                            } catch (pe: ParseException) {

                                                // Last fallback: the ENGLISH attempt has no catch,
                                                // so its failure propagates out of getDateFormat.
                                                dateFormat = try {
                                                    SimpleDateFormat(CONTENT_DATE_FORMAT, Locale.getDefault()).also {
                                                        it.parse(date)
                                                    }
                                                } catch (pe: ParseException) {
                                                    SimpleDateFormat(CONTENT_DATE_FORMAT, Locale.ENGLISH).also {
                                                        it.parse(date)
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return dateFormat
    }

    /**
     * @param date date string written in [format]
     * @param format pattern used to parse [date]
     */
    fun convertStringDateToMillis(date: String, format: String): Long {
        // Below API 26 java.time is unavailable, so SimpleDateFormat is used; both branches read
        // the text in the device default zone. On API 26 and later, LocalDateTime.parse needs both
        // date and time fields, so a date-only format throws there.
        val millis: Long = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SimpleDateFormat(format, Locale.getDefault())
                .parse(date)!!
                .time
        } else {
            val formatter = DateTimeFormatter.ofPattern(format, Locale.getDefault())
            val dateTime = LocalDateTime.parse(date, formatter)
            dateTime.atZone(ZoneId.systemDefault()).toInstant()
                .toEpochMilli()
        }
        return millis
    }

    /**
     * Parses in UTC with the numeric-offset pattern, and returns the formatter's own Calendar,
     * which the parse leaves holding the parsed instant.
     */
    fun convertDateToCalendarInUTC(
        date: String
    ): Calendar {
        val dateFormat = SimpleDateFormat(
                STANDARD_DATE_FORMAT_WITH_EXACT_ZONE,
                Locale.ENGLISH)
                .also { format -> format.timeZone = TimeZone.getTimeZone("UTC") }

        // Called only for its effect on the formatter's Calendar; a string that does not match
        // throws ParseException.
        dateFormat.parse(date)!!
        return dateFormat.calendar
    }

    /**
     * Detects the input pattern through getDateFormat and rewrites the instant in the device
     * default zone with a numeric offset such as +0530. An input ending in a literal Z is read as
     * device-local time, so it keeps its clock time and gains the device's offset.
     */
    fun convertDateToLocalTime(
        date: String
    ): String {
        val dateFormat = SimpleDateFormat(
            STANDARD_DATE_FORMAT_WITH_EXACT_ZONE,
            Locale.getDefault())

        val userDateFormat = getDateFormat(date)
        val value = userDateFormat.parse(date)!!
        return dateFormat.format(value)
    }

    /**
     * Formats an existing Date in the device default zone and locale with a numeric offset.
     */
    fun convertDateToLocalTime(
        date: Date
    ): String {
        val dateFormat = SimpleDateFormat(
            STANDARD_DATE_FORMAT_WITH_EXACT_ZONE,
            Locale.getDefault())

        return dateFormat.format(date)
    }


    /*
    * Returns true, for any future date.
    * */
    fun checkIfFutureDate(date: String, considerTime: Boolean): Boolean {

        val dateFormat = SimpleDateFormat(
                if (considerTime) STANDARD_DATE_FORMAT_WITH_EXACT_ZONE else "yyyy-MM-dd",
                Locale.getDefault()).also { format -> format.timeZone = TimeZone.getTimeZone("UTC") }

        // Formatting now and parsing it back drops everything finer than the chosen pattern, so
        // both sides are compared at the same precision.
        val currentDate = dateFormat.format(System.currentTimeMillis())

        // The input is read with its detected pattern in the default zone, then round-tripped
        // through this UTC formatter to the same precision as the current time.
        val inputDate = dateFormat.parse(dateFormat.format(getDateFormat(date).parse(date)))
        return dateFormat.parse(currentDate).before(inputDate) && dateFormat.parse(
            currentDate
        ) != inputDate
    }


    fun getCurrentTimeAndDate(): String {
        val dateFormat = SimpleDateFormat(
            STANDARD_DATE_FORMAT_WITH_EXACT_ZONE,
            Locale.getDefault()
        )
        return convertDateToLocalTime(dateFormat.format(System.currentTimeMillis()))
    }

    /**
     * Returns true only when date1 falls on an earlier UTC calendar day than date2; two times on
     * the same day give false because both are reduced to yyyy-MM-dd before comparing.
     */
    fun compareBetweenStringDates(date1: String, date2: String): Boolean {
        return try {
            val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).also { format -> format.timeZone = TimeZone.getTimeZone("UTC") }
            val firstDateFormat = getDateFormat(date1)
            val firstParseDate = firstDateFormat.parse(date1)

            val secondDateFormat = getDateFormat(date2)
            val secondParseDate = secondDateFormat.parse(date2)

            val firstDateFormatted = dateFormat.format(firstParseDate)
            val secondDateFormatted = dateFormat.format(secondParseDate)
            dateFormat.parse(firstDateFormatted).before(dateFormat.parse(secondDateFormatted))
        } catch (pe: ParseException) {
            // Reached when either string fails in getDateFormat; both are retried with the content
            // pattern in the default locale, and a failure here is thrown to the caller.
            val dateFormat = SimpleDateFormat(CONTENT_DATE_FORMAT, Locale.getDefault())

            dateFormat.parse(date1).before(dateFormat.parse(date2))
        }

    }

    /**
     * Each date is read with its own pattern; the callback gets true when date1 is before or equal
     * to date2, and false without any parsing when either string is empty.
     */
    @Throws(ParseException::class)
    fun compareBetweenStringDates(date1: String, date1Format: String,
                                  date2: String, date2Format: String ,
                                  work: (isCurrentDateIsLessThanUserDate: Boolean) -> Unit) {

        if(date1.isNotEmpty() && date2.isNotEmpty()){
            val dateFormat1 = SimpleDateFormat(
                date1Format,
                Locale.getDefault()
            )

            val dateFormat2 = SimpleDateFormat(
                date2Format,
                Locale.getDefault()
            )

            work(dateFormat1.parse(date1).before(dateFormat2.parse(date2)) || dateFormat1.parse(date1) == dateFormat2.parse(date2))

        }else{
            work(false)
        }




    }

    /**
     * Splits a duration into zero-padded days, hours, minutes and seconds. Example: 90061000 ms
     * gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1, seconds 90061 % 60 = 1, passed as
     * "01" four times. Days do not wrap, so 100 or more days give three digits.
     */
    fun convertMillisToDate(
        millis: Long,
        work: (days: String, hours: String, mins: String, sec: String) -> Unit
    ) {
        val dayInMillis = (1000 * 60 * 60 * 24).toLong()
        val dayValue = millis / dayInMillis
        val hourValue = (millis / (1000 * 60 * 60)) % 24
        val minsValue = (millis / (1000 * 60)) % 60
        val secsValue = (millis / 1000) % 60

        work(
            String.format(Locale.US, "%02d", dayValue),
            String.format(Locale.US, "%02d", hourValue),
            String.format(Locale.US, "%02d", minsValue),
            String.format(Locale.US, "%02d", secsValue)
        )
    }

    /**
     * Detects the input pattern, then writes the same instant with the caller's pattern in the
     * default locale and zone.
     */
    fun convertDateToFormat(date: String, format : String): String {
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        val userDateFormat = getDateFormat(date)
        val value = userDateFormat.parse(date)!!

        return dateFormat.format(value)
    }


    /**
     * Returns an empty string for null or empty input. When considerUTCTimeZone is true the fields
     * are read as UTC and then shown in the device zone, so a UTC midnight can show the previous
     * day in zones west of UTC.
     */
    fun getDateInYearMonthDay(date: String?, considerUTCTimeZone: Boolean = true): String {
        return if (!date.isNullOrEmpty()) {
            val simpleDateFormat = getDateFormat(date)
            if (considerUTCTimeZone) {
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            }

            val value = simpleDateFormat.parse(date)

            // ENGLISH keeps the output digits ASCII whatever the device locale.
            SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).also {
                it.timeZone = TimeZone.getDefault()
            }.format(value)
        } else {
            ""
        }
    }
    /**
     * Same steps as getDateInYearMonthDay but writes yyyy-MM-dd.
     */
    fun getDateInProfileDOBFormat(date: String?, considerUTCTimeZone: Boolean = true): String {
        return if (!date.isNullOrEmpty()) {
            val simpleDateFormat = getDateFormat(date)
            if (considerUTCTimeZone) {
                simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            }

            val value = simpleDateFormat.parse(date)

            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).also {
                it.timeZone = TimeZone.getDefault()
            }.format(value)
        } else {
            ""
        }
    }

    /**
     * The callback gets a Calendar set to the parsed date; if parse returns null the Calendar
     * keeps the current time. A mismatched string throws ParseException before the callback runs.
     */
    @Throws(ParseException::class)
    fun getCalendarInstanceFromDate(date: String, format: String, work: (calendar: Calendar) -> Unit) {
        val cal = Calendar.getInstance()
        val dateFromString = SimpleDateFormat(format, Locale.getDefault()).parse(date)
        if (dateFromString != null) {
            cal.time = dateFromString
        }
        work(cal)
    }


    /**
     * Builds a Period from date to now and reports only its largest nonzero unit, e.g. one year
     * and two months gives "1y". The period includes a weeks field, so ten days give "1w", not
     * "10d". A date in the future gives negative values such as "-3h".
     */
    fun formatTimePeriod(date: DateTime): String {
        val nowDateTime = DateTime()
        val period = Period(date, nowDateTime)
        val seconds = period.seconds
        val minutes = period.minutes
        val hours = period.hours
        val days = period.days
        val weeks = period.weeks
        val month = period.months
        val years = period.years
        val millis = period.millis
        var timePeriod: String? = null
        when {
            years != 0 -> {
                timePeriod = "${years}y"
            }
            month != 0 -> {
                timePeriod = "${month}mo"
            }
            weeks != 0 -> {
                timePeriod = "${weeks}w"
            }
            days != 0 -> {
                timePeriod = "${days}d"
            }
            hours != 0 -> {
                timePeriod = "${hours}h"
            }
            minutes != 0 -> {
                timePeriod = "${minutes}m"
            }
            seconds != 0 -> {
                timePeriod = "${seconds}s"
            }
            millis != 0 -> {
                timePeriod = "${millis}ms"
            }
        }

        Log.i("Formatted time period $timePeriod")

        // When date equals now to the millisecond every field is zero, timePeriod stays null and
        // this throws NullPointerException.
        return timePeriod!!
    }

    /**
     * Builds a feed-style label: a week or more, or more than one day back, shows the date as "dd
     * MMM"; exactly one day shows Yesterday; otherwise hours, then minutes, then Just now.
     */
    fun formatPostedTime(date: DateTime): String {
        val nowDateTime = DateTime()
        val period = Period(date, nowDateTime)
        val seconds = period.seconds
        val minutes = period.minutes
        val hours = period.hours
        val days = period.days
        val weeks = period.weeks
        val month = period.months
        val years = period.years
        var timePeriod = "Yesterday"
        when {
            years != 0 -> {
                timePeriod = date.toString("dd MMM")
            }
            month != 0 -> {
                timePeriod = date.toString("dd MMM")
            }
            weeks != 0 -> {
                timePeriod = date.toString("dd MMM")
            }
            days > 1 -> {
                timePeriod = date.toString("dd MMM")
            }
            days == 1 -> {
                timePeriod = "Yesterday"
            }
            hours != 0 -> {
                if (hours in 25..48) {
                    timePeriod = "Yesterday"
                } else {
                    timePeriod = "${hours}h ago"
                }

            }
            minutes != 0 -> {
                timePeriod = "$minutes ${if (minutes == 1) "minute" else "minutes"} ago"
            }
            // Negative seconds from a date slightly in the future fall to the else branch and give
            // an empty string; a date hours ahead gives text like "-2h ago".
            seconds in 0..59 -> {
                timePeriod = "Just now"
            }
            else -> {
                timePeriod = ""
            }
        }

        return timePeriod
    }

    /**
     * Both formatters use the default locale, so the month abbreviation follows the device
     * language; an input not in dd/MM/yyyy throws ParseException.
     */
    fun formatDateMedication(date: String): String {
        val dateWithOutTime: Date? = SimpleDateFormat("dd/MM/yyyy").parse(date)
        return SimpleDateFormat("dd MMM yyyy").format(dateWithOutTime!!)
    }
}
