/*
 * Debounced click handler on the splash screen that asks the activity's presenter to open the
 * debug page. The last accepted click time is stored on the clicked view itself. When the
 * presenter is null, the click still updates that time but opens nothing.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.view.View
import android.widget.Checkable
import mvp.ljb.kt.library.lastClickTime

/**
 * activity 点击间隔事件
 */
class DebugPageClickListener(
    private val clickedView: View,
    private val time: Long,
    private val activity: SplashActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Clicks within `time` ms of the last accepted one are ignored, and Checkable views skip
        // the check. With time 500, clicks at 1000 and 1300 open the debug page once.
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            activity.p?.goToDebugPage()
        }
    }
}
