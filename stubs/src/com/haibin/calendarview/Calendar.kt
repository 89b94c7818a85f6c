// Stands in for the calendar view's Calendar: one day of the grid (lunar text is not computed: empty).
package com.haibin.calendarview

import java.io.Serializable
import java.util.GregorianCalendar
import java.util.TimeZone

class Calendar : Serializable {
    var year = 0
    /** 1..12 */
    var month = 0
    var day = 0
    /** The day belongs to the month shown. */
    var isCurrentMonth = false
    var isCurrentDay = false
    var lunar = ""
    var scheme = ""
    var schemeColor = 0

    internal val key get() = year * 10000 + month * 100 + day

    private fun millis() = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month - 1, day) }.timeInMillis

    /** Days from [other] to this one, e.g. tomorrow.differ(today) = 1. */
    fun differ(other: Calendar?): Int = if (other == null) Int.MAX_VALUE else ((millis() - other.millis()) / 86_400_000L).toInt()

    override fun equals(other: Any?) = other is Calendar && other.key == key
    override fun hashCode() = key
    override fun toString() = "%04d%02d%02d".format(year, month, day)

    internal companion object {
        fun of(c: java.util.Calendar) = Calendar().apply {
            year = c.get(java.util.Calendar.YEAR); month = c.get(java.util.Calendar.MONTH) + 1; day = c.get(java.util.Calendar.DAY_OF_MONTH)
        }
    }
}
