// Stands in for the haibin CalendarView: a 6-week month grid drawn by the app:month_view MonthView; a tap selects a day in range.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pelbevia.customtraffic.R

/**
 * No swiping between months here, unlike the library's month pager; the shown month changes only
 * through a tapped day or scrollToCurrent, and setAllMode does nothing.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    private val today = Calendar.of(java.util.Calendar.getInstance()).apply { isCurrentDay = true; isCurrentMonth = true }
    val curYear get() = today.year
    val curMonth get() = today.month
    val curDay get() = today.day

    internal var selected: Calendar? = today
    private var minKey = 0
    private var maxKey = Int.MAX_VALUE
    private var shown = 0
    private var monthListener: OnMonthChangeListener? = null
    private var selectListener: OnCalendarSelectListener? = null
    private val monthView: MonthView

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        val name = a.getString(R.styleable.CalendarView_month_view)
        a.recycle()
        monthView = Class.forName(name!!).getConstructor(Context::class.java).newInstance(context) as MonthView
        monthView.calendarView = this
        addView(monthView)
        showMonth(today.year, today.month)
    }

    /** The grid always shows the days of the months around the shown one. */
    fun setAllMode() {}

    fun setOnMonthChangeListener(l: OnMonthChangeListener?) {
        monthListener = l
    }

    fun setOnCalendarSelectListener(l: OnCalendarSelectListener?) {
        selectListener = l
    }

    /** The selectable days, months 1..12. */
    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        minKey = minYear * 10000 + minMonth * 100 + minDay
        maxKey = maxYear * 10000 + maxMonth * 100 + maxDay
        monthView.invalidate()
    }

    fun scrollToCurrent() {
        showMonth(today.year, today.month)
        if (isInRange(today)) {
            selected = today
            selectListener?.onCalendarSelect(today, false)
        }
    }

    internal fun isInRange(c: Calendar) = c.key in minKey..maxKey

    internal fun onDayTapped(c: Calendar) {
        if (!isInRange(c)) return selectListener?.onCalendarOutOfRange(c) ?: Unit
        selected = c
        showMonth(c.year, c.month)
        selectListener?.onCalendarSelect(c, true)
    }

    private fun showMonth(y: Int, m: Int) {
        val changed = shown != 0 && shown != y * 100 + m
        shown = y * 100 + m
        val cal = java.util.GregorianCalendar(y, m - 1, 1)
        cal.add(java.util.Calendar.DAY_OF_MONTH, 1 - cal.get(java.util.Calendar.DAY_OF_WEEK))
        monthView.items = List(42) {
            Calendar.of(cal).apply {
                isCurrentMonth = month == m
                isCurrentDay = this == today
                cal.add(java.util.Calendar.DAY_OF_MONTH, 1)
            }
        }
        monthView.invalidate()
        if (changed) monthListener?.onMonthChange(y, m)
    }
}
