/*
 * Binds each order to a list row, taking status, price and button visibility from driver fields or
 * dispatcher fields depending on the list type in the host activity's intent. Each button and the
 * row body get a fresh click listener on every bind because rows are recycled; all of them use a
 * 500 ms debounce and read the host activity through this adapter. p exposes the host's presenter
 * to those listeners.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import com.pelbevia.customtraffic.ui.contract.OrderListContract
import mvp.ljb.kt.library.Constant

/**
 * 订单列表适配器,列表类型(OrderListActivity的paramBase):0、1司机,2、3调度
 */
class OrderListAdapter(
    val activity: OrderListActivity,
    layoutResId: Int,
    data: MutableList<OrderInfoListBean.OrderInfoListCoreBean>
) : BaseQuickAdapter<OrderInfoListBean.OrderInfoListCoreBean, BaseViewHolder>(layoutResId, data) {

    val p: OrderListContract.IPresenter?
        get() = activity.p

    override fun convert(holder: BaseViewHolder, item: OrderInfoListBean.OrderInfoListCoreBean) {
        // Types 0 and 1 count as driver lists, and so does a missing extra, which reads as -1.
        val isDriver = activity.intent.getIntExtra(Constant.paramBase, -1) <= 1
        holder.setText(R.id.orderNoT, "订单号：${item.orderNo ?: "未知"}")
        // Any status other than 0 to 5, including null, shows empty text.
        holder.setText(R.id.statusT, when (if (isDriver) item.driverStatus else item.mgrStatus) {
            0 -> "待接单"
            1 -> "已接单"
            2 -> "已拒单"
            3 -> "司机退单"
            4 -> "乘客取消"
            5 -> "已完成"
            else -> ""
        })
        // Uses the first non-null of the three date fields, e.g. a null viewFastDateTime with
        // fastDate set shows fastDate.
        holder.setText(R.id.dateT, item.viewFastDateTime ?: item.fastDate ?: item.useCarTime ?: "未知")
        holder.setText(R.id.startNameT, "起点：${item.startAddr ?: "未知"}")
        holder.setText(R.id.endNameT, "终点：${item.endAddr ?: "未知"}")
        holder.setText(R.id.contactT, "${item.contactName ?: "未知"}  ${item.passengerNum ?: 0}人")
        // Drivers see driverMoney, then orderMoney, then 0; dispatchers see orderMoney or 0.
        holder.setText(R.id.moneyT, "${if (isDriver) item.driverMoney ?: item.orderMoney ?: 0 else item.orderMoney ?: 0}元")

        //是否可以拒单 1是(同订单详情页);司机先进入拒单详情,调度直接选择原因拒单
        val rejectBtn = holder.getView<View>(R.id.rejectBtn)
        holder.setGone(R.id.rejectBtn, item.isAbleRefund != 1)
        // The listener is attached even when the button is hidden, so showing it later needs no
        // rebinding.
        rejectBtn.setOnClickListener(if (isDriver) OrderRejectDetailClickListener(rejectBtn, 500, this, item) else RejectOrderClickListener(rejectBtn, 500, this, item))
        //司机:已接单且需验票(0)时可检票
        val checkTicketBtn = holder.getView<View>(R.id.checkTicketBtn)
        // Shown only for drivers when driverStatus is 1 and isCheckTicket is 0; any other value,
        // including null, hides it.
        holder.setGone(R.id.checkTicketBtn, !isDriver || item.driverStatus != 1 || item.isCheckTicket != 0)
        checkTicketBtn.setOnClickListener(CheckTicketClickListener(checkTicketBtn, 500, this, item))
        //调度:待接单时接单,需转单时改派
        val acceptBtn = holder.getView<View>(R.id.acceptBtn)
        // Dispatcher rows show it when mgrStatus is 0 or isReceiveChange is 1; e.g. mgrStatus 1
        // with isReceiveChange 1 shows the reassign label, mgrStatus 1 with isReceiveChange 0
        // hides it.
        holder.setGone(R.id.acceptBtn, isDriver || (item.mgrStatus != 0 && item.isReceiveChange != 1))
        holder.setText(R.id.acceptBtn, if (item.isReceiveChange == 1) "改派" else "接单")
        acceptBtn.setOnClickListener(NewOrderAcceptClickListener(acceptBtn, 500, this, item))

        val itemLy = holder.getView<View>(R.id.itemLy)
        // Tapping the row opens order details for drivers and the new-order screen for
        // dispatchers.
        itemLy.setOnClickListener(if (isDriver) OrderDetailClickListener(itemLy, 500, this, item) else NewOrderClickListener(itemLy, 500, this, item))
    }
}
