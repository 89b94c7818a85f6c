/*
 * Shows the scheduler's home dashboard and sends the user on to plan management, the scheduler
 * order list or the QR ticket scanner. Data loads through the presenter's loadMainDataInfo(null),
 * and results return through refreshWorkMainInfo. A load starts from three places:
 * pull-to-refresh, the refresh button, or a server-change EventBus event. refreshWorkMainInfo
 * fills the counters and badges, ends the refresh animation and posts an unread-notice event.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.view.View
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.ScheduleWorkInfoBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.contract.MainScheduleContract
import com.pelbevia.customtraffic.fragment.presenter.MainSchedulePresenter
import com.pelbevia.customtraffic.ui.view.act.OrderListActivity
import com.pelbevia.customtraffic.ui.view.act.PlanManageActivity
import com.pelbevia.customtraffic.utils.ConfigManage
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.fragment_main_schedule.view.*
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.os.Bundle

class MainScheduleFragment:BaseMvpFragment<MainScheduleContract.IPresenter>(),MainScheduleContract.IView {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Only MsgChangeServer starts a reload; any other flag is ignored here.
        when(msgEvent.flag) {
            MsgOperationEvent.MsgChangeServer->{
                p?.loadMainDataInfo(null)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_schedule
    }

    override fun initView() {
        super.initView()
     initStatusBar(R.id.topT)
        requireView().mainRefreshLy?.apply {
            // Load-more is turned off, so the layout only pulls down to reload and never asks for
            // more data.
            setEnableLoadMore(false)
        }
        requireView().mainRefreshLy?.setOnRefreshListener(object :OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p?.loadMainDataInfo(null)
            }
        })
        requireView().refreshLy.singleClick(500) {
            // This only plays the refresh animation. The load is started by the call below, and
            // finishRefresh in refreshWorkMainInfo stops the animation.
            requireView().mainRefreshLy?.run {
                autoRefreshAnimationOnly()
            }
            p?.loadMainDataInfo(null)
        }
        requireView().planManageLy.singleClick(500) {
            StephenToolUtils.startActivityNoFinish(
                activity!!,
                PlanManageActivity::class.java
            )
        }
        requireView().orderListLy.singleClick(500) {
            val bundle=Bundle()
            // Passes the scheduler list type under Constant.paramBase so OrderListActivity gets it
            // from its bundle.
            bundle.putInt(Constant.paramBase,OrderListActivity.OrderListType.TypeScheduler)
            StephenToolUtils.startActivityNoFinish(
                activity!!,
                OrderListActivity::class.java,
                bundle
            )
        }
        requireView().scanTicketLy.singleClick(500) {
            // Before the scanner opens, Hawk stores scan flag 1 and any stored dispatcher id is
            // removed.
            Hawk.put("scanQrFlag",1)
            Hawk.delete("scanQrDispatcherId")
            StephenToolUtils.startActivityNoFinish(
                activity!!,
                CaptureActivity::class.java,
                null, ConfigManage.reqScanQrCode
            )
        }
    }

    override fun registerPresenter(): Class<MainSchedulePresenter> {
        return MainSchedulePresenter::class.java
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun refreshWorkMainInfo(scheduleWorkInfoBean: ScheduleWorkInfoBean) {
        requireView().mainRefreshLy?.run {
            // Stops the spinner, whether a pull or the refresh button started it.
            finishRefresh()
        }
        // A null count is shown as "0" instead of an empty label.
        requireView().toDayNumT.text= scheduleWorkInfoBean.currOrderNum?.toString()?:"0"
        requireView().checkedNumT.text= scheduleWorkInfoBean.currTicketNum?.toString()?:"0"
        (scheduleWorkInfoBean.dispatcherMgrNum?:0).run {
            // The badge shows only for a positive count. For example, 3 shows "3", while null
            // becomes 0 and hides the badge.
            if(this>0) {
                requireView().planMsgNumT.visibility=View.VISIBLE
                requireView().planMsgNumT.text=this.toString()
            }else {
                requireView().planMsgNumT.visibility=View.GONE
            }
        }
        (scheduleWorkInfoBean.orderMgrNum?:0).run {
            if(this>0) {
                requireView().orderMsgNumT.visibility=View.VISIBLE
                requireView().orderMsgNumT.text=this.toString()
            }else {
                requireView().orderMsgNumT.visibility=View.GONE
            }
        }
        // The third argument is true only when noReadNum is above zero. For example, 2 gives true,
        // and null or 0 gives false.
        EventBus.getDefault().post(
            MsgOperationEvent(
                MsgOperationEvent.MsgUpdateNewNotify,
                false,
                (scheduleWorkInfoBean.noReadNum?:0)>0
            )
        )
    }
}
