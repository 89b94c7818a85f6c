/*
 * A ScrollView holding one fixed-height TextView per string, padded above and below so the first
 * and last items can reach the middle row. Item i is in the middle exactly when scrollY is i times
 * itemHeight. Every scroll restyles the nearest item, and a delayed settle runnable snaps to it
 * once scrolling stops. Apart from setData's reset, selectItem, reached from that snap or from a
 * tap, is the only place the current position changes and the listener is told.
 */
package mvp.ljb.kt.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical wheel of text items showing visibleItemCount rows, the current one in the middle
 * between two lines. It scrolls and flings; when it comes to rest it snaps to the nearest item,
 * and tapping an item brings that item to the middle. A new current item is reported to the
 * OnItemSelectedListener (setData starts again at item 0 without a report).
 */
open class StephenWheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: StephenWheelPicker?, data: Any?, position: Int)
    }

    private val density = resources.displayMetrics.density
    /**
     * 40 dp in px; at density 2 that is 80 px, the unit of every scroll position here.
     */
    private val itemHeight = (40 * density).toInt()
    private val container = LinearLayout(context)
    private val linePaint = Paint().apply {
        color = Color.parseColor("#DDDDDD")
        strokeWidth = density
    }
    private var data: List<String> = emptyList()
    private var visibleCount = 0
    private var listener: OnItemSelectedListener? = null
    private var touching = false
    /**
     * One shared runnable, so removing it before posting again leaves only the latest delay
     * pending.
     */
    private val settle = Runnable { snap() }

    /** Position of the current (middle) item. */
    var currentItemPosition = 0
        private set

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        setWillNotDraw(false)
        container.orientation = LinearLayout.VERTICAL
        addView(container)
        setVisibleItemCount(5)
    }

    fun setVisibleItemCount(count: Int) {
        visibleCount = count
        // Example: 5 rows of 80 px pad 160 px on each side, so item 0 is in the middle at scrollY
        // 0; with 4 rows the marked row is the third.
        val pad = count / 2 * itemHeight
        container.setPadding(0, pad, 0, pad)
        requestLayout()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    fun setData(list: List<String>) {
        // toList copies, so later changes to the caller's list do not reach the wheel.
        data = list.toList()
        container.removeAllViews()
        data.forEachIndexed { i, s ->
            container.addView(TextView(context).apply {
                text = s
                gravity = Gravity.CENTER
                setOnClickListener { selectItem(i) }
            }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight))
        }
        // Reset without a report; a snap to item 0 afterwards reports nothing either, since the
        // position is already 0.
        currentItemPosition = 0
        scrollTo(0, 0)
        styleItems(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly the visible rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleCount * itemHeight, MeasureSpec.EXACTLY))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                removeCallbacks(settle)
                // After lift-off a settle runs in 100 ms; a fling's scroll changes keep pushing it
                // back, so it runs 100 ms after the last movement.
                postDelayed(settle, 100)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        styleItems(nearest())
        removeCallbacks(settle)
        // While a finger is down no settle is posted, so the wheel never snaps under it.
        if (!touching) postDelayed(settle, 100)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The canvas is in scrolled content coordinates, so adding scrollY keeps the two lines
        // fixed on screen around the middle row.
        val top = (scrollY + visibleCount / 2 * itemHeight).toFloat()
        canvas.drawLine(0f, top, width.toFloat(), top, linePaint)
        canvas.drawLine(0f, top + itemHeight, width.toFloat(), top + itemHeight, linePaint)
    }

    /**
     * Rounds to the closest item: at 80 px, scrollY 119 gives 1 and 120 gives 2; with no data the
     * result is 0.
     */
    private fun nearest() = ((scrollY + itemHeight / 2) / itemHeight).coerceIn(0, maxOf(0, data.size - 1))

    /** At rest: the nearest item comes to the middle and becomes the current one. */
    private fun snap() {
        if (data.isNotEmpty()) selectItem(nearest())
    }

    private fun selectItem(i: Int) {
        // Skipping scrollTo when already aligned ends the loop in which each scroll posts another
        // settle.
        if (scrollY != i * itemHeight) scrollTo(0, i * itemHeight)
        styleItems(i)
        if (i != currentItemPosition) {
            currentItemPosition = i
            listener?.onItemSelected(this, data[i], i)
        }
    }

    private fun styleItems(middle: Int) {
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as TextView).apply {
                setTextColor(if (i == middle) Color.parseColor("#333333") else Color.parseColor("#999999"))
                textSize = if (i == middle) 18f else 15f
            }
        }
    }
}
