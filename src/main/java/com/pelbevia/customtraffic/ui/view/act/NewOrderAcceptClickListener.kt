/*
 * Click handler for the accept or reassign button in order list rows. It debounces with a
 * timestamp kept on the clicked view, then opens the new-order screen for the row's order. The
 * list activity stays as the caller.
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
 * Opens NewOrderActivity with the order id (-1 when the item is null) and the host's paramIndex.
 * Taps within the given milliseconds are ignored.
 */
class NewOrderAcceptClickListener(private val clickedView: View, private val time: Long, private val adapter: OrderListAdapter, private val item: OrderInfoListBean.OrderInfoListCoreBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val nowTime = System.currentTimeMillis()
        // Checkable views always pass. The timestamp is stored before the activity starts.
        if (nowTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
            clickedView.setLastClickTime(nowTime)
            StephenToolUtils.startActivityNoFinish(adapter.activity, NewOrderActivity::class.java, Bundle().apply {
                putInt(Constant.paramBase, item?.id ?: -1)
                // paramIndex is copied from the intent that started the list activity, so the
                // new-order screen sees the same value the list was opened with, or -1 when that
                // extra is absent.
                putInt(Constant.paramIndex, adapter.activity?.intent?.getIntExtra(Constant.paramIndex, -1)!!)
            })
        }
    }

}
