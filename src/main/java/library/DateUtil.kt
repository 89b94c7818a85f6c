/*
 * Formats the current time and shifts a parsed date by whole days, each call building its own
 * SimpleDateFormat in the default locale so no formatter is shared.
 */
package library

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date helpers (local time zone).
 */
object DateUtil {

    fun getSystemCurDateTime(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(System.currentTimeMillis())

    /** date (in format) plus days (negative: minus), as epoch millis; null when date does not parse. */
    fun dayAdditionSubtractionRetLong(date: String, format: String, days: Int): Long? = try {
        Calendar.getInstance().run {
            time = SimpleDateFormat(format, Locale.getDefault()).parse(date)!!
            // Calendar carries over into month and year, so the last day of a month plus 1 gives
            // the first day of the next; a parse failure ends in the catch and null.
            add(Calendar.DAY_OF_MONTH, days)
            timeInMillis
        }
    } catch (e: Exception) {
        null
    }

    fun millisToDate(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }
}
