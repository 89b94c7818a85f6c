/*
 * Click handler for the withdraw button on the balance screen. It drops taps that come within the
 * given milliseconds of the last accepted one, using a time stored on the button, and otherwise
 * opens UserWithDrawActivity with a fixed amount argument. Checkable views skip the time check.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.lastClickTime

/**
 * 提现按钮点击间隔事件
 */
class WithDrawClickListener(
    private val clickedView: View,
    private val time: Long,
    private val activity: UserBalanceActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // The interval is kept on clickedView, not v. With time 500, taps at 1000 and 1400 open
        // one withdraw screen, and a tap at 1600 opens another.
        if (currentTime - clickedView.lastClickTime > time || clickedView is Checkable) {
            clickedView.lastClickTime = currentTime
            val bundle = Bundle()
            // The withdraw screen always receives -1F under Constant.paramBase from this button.
            bundle.putFloat(Constant.paramBase, -1F)
            // Started from the balance activity passed in, not from the view's context.
            StephenToolUtils.startActivityNoFinish(activity, UserWithDrawActivity::class.java, bundle)
        }
    }
}
