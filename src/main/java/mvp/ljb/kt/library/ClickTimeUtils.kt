/*
 * Gives Java callers plain get and set functions over the lastClickTime extension property, plus
 * doJudge, which runs only one of its two branches. The extension forms get other Java names
 * because they and the plain functions would otherwise share one Java signature.
 */
@file:JvmName("ClickTimeUtils")

package mvp.ljb.kt.library

import android.view.View

/*
 * Function forms of the lastClickTime extension property (same storage: a view tag).
 */

@JvmName("getViewLastClickTime")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("setViewLastClickTime")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

fun getLastClickTime(view: View): Long = view.lastClickTime

fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

/**
 * Three-lambda form: isRight() when condition() holds, else default().
 */
fun <R> doJudge(condition: () -> Boolean, isRight: () -> R, default: () -> R): R =
    if (condition()) isRight() else default()
