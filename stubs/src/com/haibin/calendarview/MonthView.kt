// Stands in for the calendar view's MonthView: the month grid, each day drawn through the subclass's draw hooks; a tap picks a day.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

abstract class MonthView(context: Context) : View(context) {
    internal lateinit var calendarView: CalendarView
    internal var items = listOf<Calendar>()

    private val density = resources.displayMetrics.density
    protected var mItemWidth = 0
    /**
     * The cell height is fixed at 56dp here, whereas the library reads it from the CalendarView's
     * attributes.
     */
    protected var mItemHeight = (56 * density).toInt()
    protected var mTextBaseLine = 0f

    private fun paint(color: Int, sp: Float = 16f) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color; textSize = sp * density; textAlign = Paint.Align.CENTER
    }
    /**
     * These colors and sizes are fixed here; the library takes them from the CalendarView's XML
     * attributes.
     */
    protected val mCurMonthTextPaint = paint(0xFF333333.toInt())
    protected val mOtherMonthTextPaint = paint(0xFFE1E1E1.toInt())
    protected val mCurDayTextPaint = paint(0xFFFF4444.toInt())
    protected val mSelectTextPaint = paint(Color.WHITE)
    protected val mSchemeTextPaint = paint(0xFF333333.toInt())
    protected val mCurMonthLunarTextPaint = paint(0xFF999999.toInt(), 10f)
    protected val mOtherMonthLunarTextPaint = paint(0xFFE1E1E1.toInt(), 10f)
    protected val mCurDayLunarTextPaint = paint(0xFFFF4444.toInt(), 10f)
    protected val mSelectedLunarTextPaint = paint(Color.WHITE, 10f)
    protected val mSelectedPaint = paint(0xFF508CEE.toInt())

    /** true: also draw the day's scheme over the selection. */
    protected abstract fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean
    protected abstract fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int)
    protected abstract fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean)

    protected fun isInRange(calendar: Calendar) = calendarView.isInRange(calendar)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), mItemHeight * 6)
    }

    override fun onDraw(canvas: Canvas) {
        mItemWidth = width / 7
        val m = mCurMonthTextPaint.fontMetrics
        mTextBaseLine = mItemHeight / 2f - m.descent + (m.bottom - m.top) / 2
        items.forEachIndexed { i, c ->
            val x = i % 7 * mItemWidth
            val y = i / 7 * mItemHeight
            val selected = c == calendarView.selected
            val hasScheme = c.scheme.isNotEmpty()
            val drawScheme = if (selected) onDrawSelected(canvas, c, x, y, hasScheme) else true
            if (hasScheme && drawScheme) onDrawScheme(canvas, c, x, y)
            onDrawText(canvas, c, x, y, hasScheme, selected)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_UP && width > 0) {
            val i = (e.y / mItemHeight).toInt() * 7 + (e.x / (width / 7)).toInt()
            items.getOrNull(i)?.let { calendarView.onDayTapped(it) }
        }
        return true
    }
}
