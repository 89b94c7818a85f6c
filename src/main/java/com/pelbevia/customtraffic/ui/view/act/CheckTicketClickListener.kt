/*
 * Handles a tap on an order row's check-ticket control: after the click throttle, it asks for
 * confirmation and, only when the user confirms, has the adapter's presenter check the ticket for
 * the row's order id.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.view.View
import android.widget.Checkable
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

class CheckTicketClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Taps within time ms of the last accepted one are dropped, while Checkable views always
        // pass.
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            StephenToolUtils.showAlertInfoDialog(adapter.context, null, "是否确认检票",
                "取消", "确认", null, object : View.OnClickListener {
                    override fun onClick(v: View?) { adapter.p?.checkTicket(item?.id  ?: -1) }
                })
        }
    }

}
