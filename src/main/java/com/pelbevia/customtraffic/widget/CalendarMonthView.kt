/*
 * Draws each day cell of a month grid for the calendar library's MonthView. A selected day gets a
 * filled rectangle inset by mPadding. A day with a scheme gets a coloured circle with its scheme
 * text near the top-right corner. onDrawText writes the day label above the lunar label, replacing
 * the number with today, tomorrow or the day after where that applies, and picks paints from
 * selection, scheme, current month and isInRange.
 */
package com.pelbevia.customtraffic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

class CalendarMonthView(context: Context) : MonthView(context) {

    /**
     * Today's date, built on the first onDrawText call and then reused.
     */
    private var curCalendar: Calendar? = null

    private val mTextPaint = Paint()

    private val mRadio: Float
    private val mPadding: Int
    private val mSchemeBaseLine: Float
    private val mSchemeBasicPaint = Paint()

    init {
        // 标记文字画笔
        mTextPaint.textSize = dipToPx(context, 8f).toFloat()
        // -0x1 is 0xFFFFFFFF, opaque white.
        mTextPaint.color = -0x1
        mTextPaint.isAntiAlias = true
        mTextPaint.isFakeBoldText = true

        // 标记圆圈画笔
        mSchemeBasicPaint.isAntiAlias = true
        mSchemeBasicPaint.style = Paint.Style.FILL
        mSchemeBasicPaint.textAlign = Paint.Align.CENTER
        mSchemeBasicPaint.isFakeBoldText = true
        mRadio = dipToPx(context, 7f).toFloat()
        mPadding = dipToPx(context, 4f)
        val metrics = mSchemeBasicPaint.fontMetrics
        // Baseline offset from the inset top: one radius down to the circle centre, then shifted
        // by the font's descent and half its full height plus 1dp.
        mSchemeBaseLine =
            mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(context,1f)
    }

    /**
     * 绘制选中状态的填充矩形
     */
    override fun onDrawSelected(
        canvas: Canvas, calendar: Calendar,
        x: Int, y: Int, hasScheme: Boolean
    ): Boolean {
        mSelectedPaint.style = Paint.Style.FILL
        // With a 100×80 cell and mPadding 8 the rectangle spans 84×64 px, leaving a gap between
        // neighbouring selected cells.
        canvas.drawRect(
            x.toFloat() + mPadding,
            y.toFloat() + mPadding,
            x.toFloat() + mItemWidth - mPadding,
            y.toFloat() + mItemHeight - mPadding,
            mSelectedPaint
        )
        return true
    }

    /**
     * 在右上角画标记圆圈及标记文字
     */
    override fun onDrawScheme(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int
    ) {
        mSchemeBasicPaint.color = calendar.schemeColor
        // The centre sits mRadio/2 left of the inset right edge and one radius below the inset
        // top; x=0, y=0, mItemWidth=100, mPadding=8, mRadio=14 give (85, 22).
        canvas.drawCircle(
            ((x + mItemWidth - mPadding) - mRadio / 2),
            y + mPadding + mRadio ,
            mRadio,
            mSchemeBasicPaint
        )
        // mTextPaint keeps left alignment, so half the measured width is subtracted to centre the
        // text on the circle's x.
        canvas.drawText(
            calendar.scheme,
            x + mItemWidth - mPadding - mRadio / 2 - getTextWidth(calendar.scheme) / 2,
            y + mPadding + mSchemeBaseLine,
            mTextPaint
        )
    }

    private fun getTextWidth(text: String): Float {
        return mTextPaint.measureText(text)
    }

    /**
     * 画一天的内容
     */
    override fun onDrawText(
        canvas: Canvas, calendar: Calendar,
        x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean
    ) {
        val cx = x + mItemWidth / 2
        // The day label is raised by a sixth of the cell height, while the lunar label sits a
        // tenth of the cell height below y.
        val top = y - mItemHeight / 6

        val inRange = isInRange(calendar)

        var day = if (calendar.isCurrentDay) "今天" else "${calendar.day}"

        // 缓存当天日期，用于计算明天、后天
        if (curCalendar == null) {
            curCalendar = Calendar()
            val cur = java.util.Calendar.getInstance()
            curCalendar!!.year = cur.get(java.util.Calendar.YEAR)
            // java.util.Calendar months count from 0, so 1 is added to get 1 to 12.
            curCalendar!!.month = cur.get(java.util.Calendar.MONTH) + 1
            curCalendar!!.day = cur.get(java.util.Calendar.DATE)
        }
        // A day difference of 1 or 2 against the cached date relabels the cell; other values keep
        // the number or the today label.
        when (calendar.differ(curCalendar)){
            1 -> {
                day = "明天"
            }
            2->{
                day = "后天"
            }
        }

        if (isSelected) {
            canvas.drawText(
                day,
                cx.toFloat(),
                mTextBaseLine + top,
                mSelectTextPaint
            )
            canvas.drawText(
                calendar.lunar,
                cx.toFloat(),
                mTextBaseLine + y + mItemHeight / 10,
                mSelectedLunarTextPaint
            )
        } else if (hasScheme) {
            // A scheme day outside the current month or outside the allowed range falls back to
            // the other-month paint.
            canvas.drawText(
                day,
                cx.toFloat(),
                mTextBaseLine + top,
                if (calendar.isCurrentMonth && inRange) mSchemeTextPaint else mOtherMonthTextPaint
            )
            canvas.drawText(
                calendar.lunar,
                cx.toFloat(),
                mTextBaseLine + y + mItemHeight / 10,
                mCurMonthLunarTextPaint
            )
        } else {
            // Unselected plain days use today's paint first, then the current-month paint if in
            // range, else the other-month paint; the lunar paint below checks range only for
            // today.
            canvas.drawText(
                day,
                cx.toFloat(),
                mTextBaseLine + top,
                calendar.isCurrentDay
                    .let {
                        if (it) mCurDayTextPaint
                        else calendar.isCurrentMonth.let {
                            if (it && inRange) mCurMonthTextPaint
                            else mOtherMonthTextPaint
                        }
                    }
            )
            canvas.drawText(
                calendar.lunar,
                cx.toFloat(),
                mTextBaseLine + y + mItemHeight / 10,
                calendar.isCurrentDay
                    .let {
                        if (it && inRange) mCurDayLunarTextPaint
                        else calendar.isCurrentMonth.let {
                            if (it) mCurMonthLunarTextPaint
                            else mOtherMonthLunarTextPaint
                        }
                    }
            )
        }
    }

    companion object {
        /**
         * Rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
         */
        private fun dipToPx(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
