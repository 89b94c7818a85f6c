/*
 * Installs click listeners that drop clicks arriving within a window after the last accepted one.
 * The last accepted time is stored in the view's own tag, so it is tracked per view.
 */
package mvp.ljb.kt.library

import android.view.View
import android.widget.Checkable

/**
 * Example with time 500: accepted at 1000; a click at 1400 (gap 400) is dropped, and one at 1600
 * (gap 600) runs. A gap of exactly 500 is dropped.
 */
fun <T : View> T.singleClick(time: Long = 500, block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = this@singleClick.lastClickTime
            // Checkable views always pass, but their time is still recorded.
            if (currentTime - lastClickTime > time || this@singleClick is Checkable) {
                this@singleClick.lastClickTime = currentTime
                block(this@singleClick)
            }
        }
    })
}

/**
 * Wraps an existing listener; its default window is 1000 ms rather than 500.
 */
fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 1000) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = this@singleClick.lastClickTime
            if (currentTime - lastClickTime > time || this@singleClick is Checkable) {
                this@singleClick.lastClickTime = currentTime
                onClickListener.onClick(this@singleClick)
            }
        }
    })
}

private const val lastClickTimeTag  = 0x694C6168
/**
 * Reads 0 when no Long is stored, so the first click passes whenever the clock exceeds the window;
 * both variants share this value on the same view.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(lastClickTimeTag, value)
    get() = getTag(lastClickTimeTag) as? Long ?: 0
