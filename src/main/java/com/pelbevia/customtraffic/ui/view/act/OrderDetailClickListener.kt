/*
 * Opens OrderDetailsActivity in its details mode for a row's order, using the same tap throttle as
 * the other row listeners and leaving the list screen open.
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

class OrderDetailClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            StephenToolUtils.startActivityNoFinish(adapter.activity, OrderDetailsActivity::class.java, Bundle().apply {
                // A null row sends -1 as the order id, and the paramIndex extra this list was
                // started with is forwarded unchanged.
                putInt(Constant.paramBase, item?.id ?: -1)
                putInt(Constant.paramIndex, adapter.activity?.intent?.getIntExtra(Constant.paramIndex, -1)!!)
                putInt(Constant.paramFlag, OrderDetailsActivity.OrderDetailsType.TypeDetails)
            })
        }
    }

}
