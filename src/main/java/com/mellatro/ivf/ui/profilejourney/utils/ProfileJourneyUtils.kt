/*
 * Turns a timestamp string into display text, either a long date or a 24-hour time, using the
 * device's default locale for day and month names. A null or empty timestamp gives an empty
 * string.
 */
package com.mellatro.ivf.ui.profilejourney.utils

import com.mellatro.ivf.ui.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ProfileJourneyUtils {

    fun returnDateTime(timeStamp: String?, isDate: Boolean): String {
        val sdf = SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        var strDateTime = ""

        if(!timeStamp.isNullOrEmpty()) {
            // The parse pattern comes from DateUtil.getDateFormat, which gets the timestamp
            // itself; a string the returned format cannot parse throws here, since nothing catches
            // it.
            val date: Date = timeStamp.let { DateUtil.getDateFormat(it) }.parse(timeStamp)
            val day = SimpleDateFormat ("EEEE", Locale.getDefault()).format(date)
            val diaryDate = SimpleDateFormat ("dd", Locale.getDefault()).format(date)
            val diaryMonth = SimpleDateFormat ("MMM", Locale.getDefault()).format(date)
            val diaryYear = SimpleDateFormat ("yyyy", Locale.getDefault()).format(date)
            val diaryHour = SimpleDateFormat ("HH", Locale.getDefault()).format(date)
            val diaryMin = SimpleDateFormat ("mm", Locale.getDefault()).format(date)

            // The date form is the full weekday, short month, two-digit day and four-digit year;
            // the time form is hours 00 to 23, a colon, and minutes.
            strDateTime = if(isDate)
                day+", "+diaryMonth +" "+ diaryDate +" "+ diaryYear
            else
                diaryHour +":"+ diaryMin
        }

        return strDateTime
    }
}
