/*
 * Lets the user reject an order from a row: after the tap throttle, a bottom wheel popup lists
 * five reasons, and picking one sends the list type, the order id and that reason's code to the
 * adapter's presenter.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.view.View
import android.widget.Checkable
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.widget.BottomPopupForWheelOnce
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

class RejectOrderClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            val xPopup = XPopup.Builder(adapter.context).dismissOnBackPressed(true)
            // Each reason carries its code in valFlag; the last option, for other causes, uses 0
            // rather than 5.
            val wheelOnce = BottomPopupForWheelOnce(adapter.context, 0, "选择拒单原因",
                arrayListOf(EntityStatus(1, "用户主动取消"), EntityStatus(2, "无车辆安排"), EntityStatus(3, "订单过时间"), EntityStatus(4, "实际未出票"), EntityStatus(0, "其他"))
                , object : BottomPopupForWheelOnce.OnSelectItemListener {
                    override fun onSelectItem(popupView: BasePopupView, position: Int, cause: Any?) {
                        // Only an EntityStatus choice is sent; the first argument is the list type
                        // from the hosting activity's paramBase extra, and a null row gives order
                        // id -1.
                        if (null != cause && cause is EntityStatus) adapter.p?.rejectOrder(adapter.activity?.intent!!.getIntExtra(Constant.paramBase, -1), item?.id ?: -1, cause.valFlag)
                    }
                })
            xPopup?.asCustom(wheelOnce)?.show()
        }
    }

}
