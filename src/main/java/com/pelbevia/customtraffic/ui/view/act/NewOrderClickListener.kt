/*
 * Opens NewOrderActivity for a row's order after dropping taps that come too soon, and leaves the
 * list screen running underneath.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

class NewOrderClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // With time 1000 and a last accepted tap at 5000 ms, a tap at 5600 is ignored and one at
        // 6100 passes; Checkable views skip the check.
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            StephenToolUtils.startActivityNoFinish(adapter.activity, NewOrderActivity::class.java, Bundle().apply {
                // A null row sends -1 as the order id, and the list's own paramIndex extra is
                // passed on.
                putInt(Constant.paramBase, item?.id ?: -1)
                putInt(Constant.paramIndex, adapter.activity?.intent?.getIntExtra(Constant.paramIndex, -1)!!)
            })
        }
    }

}
