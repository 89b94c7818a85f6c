/*
 * Driver home screen: taps and pull-to-refresh ask the presenter to reload home data, and the
 * presenter answers through refreshWorkMainInfo, which fills the ticket counters and badges. Each
 * reload ends by posting an EventBus event that says whether unread messages exist. A
 * MsgChangeServer event received from EventBus starts another reload through the same presenter
 * call.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.os.Bundle
import android.view.View

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.DriverWorkInfoBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.contract.MainDriverContract
import com.pelbevia.customtraffic.fragment.presenter.MainDriverPresenter
import com.pelbevia.customtraffic.ui.view.act.OrderListActivity
import com.pelbevia.customtraffic.ui.view.act.ScheduleShiftActivity
import com.pelbevia.customtraffic.utils.ConfigManage
import com.uuzuche.lib_zxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.fragment_main_driver.*

import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainDriverFragment: BaseMvpFragment<MainDriverContract.IPresenter>(), MainDriverContract.IView {
    override fun useEventBus(): Boolean {
        return true
    }

    override fun registerPresenter(): Class<out MainDriverContract.IPresenter>? {
       return MainDriverPresenter::class.java
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_main_driver
    }

    override fun initView() {
        super.initView()
        initStatusBar(R.id.topT)
        // Only pull-to-refresh is used here; paging is switched off.
        mainRefreshLy?.setEnableLoadMore(false)
        mainRefreshLy?.setOnRefreshListener {

            p?.loadMainDataInfo(null)
        }
        refreshLy.singleClick(500) {
            // This plays the refresh animation without firing the refresh listener, so the next
            // line issues the only load call.
            mainRefreshLy?.autoRefreshAnimationOnly()
            p?.loadMainDataInfo(null)
        }
        scheduleShiftLy.singleClick(500) {
            StephenToolUtils.startActivityNoFinish(activity!!, ScheduleShiftActivity::class.java)
        }
        orderListLy.singleClick(500) {
            StephenToolUtils.startActivityNoFinish(
                activity!!,
                OrderListActivity::class.java,
                Bundle().apply {
                    // Opens the order list in its receive mode.
                    putInt(Constant.paramBase, OrderListActivity.OrderListType.TypeReceive)
                })
        }
        scanTicketLy.singleClick(500) {
            // 默认 扫码核票
            Hawk.put("scanQrFlag",0)
            // Clears any dispatcher id left by an earlier scan, so this ticket-check scan does not
            // reuse it.
            Hawk.delete("scanQrDispatcherId")
            // Launched with a request code, so the scan result comes back as an activity result.
            StephenToolUtils.startActivityNoFinish(
                activity!!,
                CaptureActivity::class.java,
                null,
                ConfigManage.reqScanQrCode)
        }
    }

    override fun refreshWorkMainInfo(driverWorkInfoBean: DriverWorkInfoBean) {
        // Stops the spinner whether a pull or the refresh button started it.
        mainRefreshLy?.finishRefresh()
        toDayNumT.text = driverWorkInfoBean.sumCheckTicketNum?.toString() ?: "0"
        // A null count shows as "0" with the fixed unit suffix, so a null noCheckTicketNum
        // displays as "0" plus that suffix.
        unCheckNumT.text = "${driverWorkInfoBean.noCheckTicketNum?.toString() ?: "0" }${"\u4eba"}"
        checkedNumT.text = "${driverWorkInfoBean.yesCheckTicketNum?.toString() ?: "0"}${"\u4eba"}"
        val dispatchMgrNum = driverWorkInfoBean.dispatcherMgrNum ?: 0
        // The badge appears only for positive counts; zero or null hides it and frees its space.
        if(dispatchMgrNum > 0){
            shiftMsgNumT.visibility = View.VISIBLE
            shiftMsgNumT.text = dispatchMgrNum.toString()
        }else{
            shiftMsgNumT.visibility = View.GONE
        }
        val orderMgrNum = driverWorkInfoBean.orderMgrNum ?: 0
        if(orderMgrNum > 0){
            orderMsgNumT.visibility = View.VISIBLE
            orderMsgNumT.text = orderMgrNum.toString()
        }else{
            orderMsgNumT.visibility = View.GONE
        }
        // A null unread count becomes 0, so the flag is false.
        val showMsgFlag = (driverWorkInfoBean.noReadNum ?: 0) > 0
        // 更新显示消息
        EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgUpdateNewNotify, true,
            showMsgFlag
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Only MsgChangeServer triggers a reload. The MsgUpdateNewNotify event this fragment posts
        // fails this check, so it does not start another reload.
        if(msgEvent.flag == MsgOperationEvent.MsgChangeServer){
            // 更新消息事件
            p?.loadMainDataInfo(null)
        }
    }
}
