/*
 * Click handler for the driver's reject button in order list rows. After the debounce check
 * against the time stored on the view, it opens the order detail screen for the row's order, using
 * -1 when the item is null. The list activity stays open beneath it.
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

/**
 * Same as the detail listener, but passes paramFlag 1 so OrderDetailsActivity can tell the two
 * entry points apart.
 */
class OrderRejectDetailClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Checkable views bypass the time check. Otherwise taps closer together than the given
        // milliseconds are dropped.
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            StephenToolUtils.startActivityNoFinish(adapter.activity, OrderDetailsActivity::class.java, Bundle().apply {
                putInt(Constant.paramBase, item?.id ?: -1)
                // paramIndex is copied from the list activity's own intent, -1 when that extra is
                // absent, so the detail screen receives the same value the list received.
                putInt(Constant.paramIndex, adapter.activity?.intent?.getIntExtra(Constant.paramIndex, -1)!!)
                putInt(Constant.paramFlag, OrderDetailsActivity.OrderDetailsType.TypeReject)
            })
        }
    }

}
