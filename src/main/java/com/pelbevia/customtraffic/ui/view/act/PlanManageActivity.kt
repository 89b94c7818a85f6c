/*
 * Shows departure plans for one date and optional start and end station sets, loaded page by page
 * through the presenter into mainDataList, which PlanAdapter displays. Every filter change,
 * pull-to-refresh, calendar result, plan edit result or matching EventBus event calls
 * reLoadMainListData, which resets the page to 1 and empties the list before requesting. Station
 * choices come from a pull-down popup that can be open for one field at a time. Each plan row
 * opens an action sheet whose choices start edit screens that report back through
 * onActivityResult.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.PlanManageContract
import com.pelbevia.customtraffic.ui.presenter.PlanManagePresenter
import com.pelbevia.customtraffic.utils.ConfigManage
import com.pelbevia.customtraffic.widget.BottomPopupForActionSheet
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 发车计划:按出发日期和起止站点筛选的计划列表,每条计划可改时间/余票/票价/开停班/司机车辆
 */
class PlanManageActivity : BaseMvpActivity<PlanManageContract.IPresenter>(), PlanManageContract.IView {

    /**
     * Backing list shared with PlanAdapter; cleared on reload and extended by each loaded page.
     */
    private val mainDataList = mutableListOf<ScheduleShiftBean.ScheduleShiftCoreBean>()
    private lateinit var mAdapter: BaseQuickAdapter<ScheduleShiftBean.ScheduleShiftCoreBean, BaseViewHolder>
    /**
     * Chosen start stations; empty means no start filter and is sent as an empty string.
     */
    private val startStationList = mutableListOf<SelectStationBean>()
    /**
     * Chosen end stations, with the same empty rule as the start list.
     */
    private val endStationList = mutableListOf<SelectStationBean>()
    /**
     * The station popup currently shown, or null; lets a second tap on a station field close it.
     */
    private var selectPopupView: BasePopupView? = null
    /**
     * Page number sent to the presenter, starting at 1; reset on reload and raised by load-more.
     */
    private var curPageNum = 1
    /**
     * Today's date as yyyy-MM-dd when the activity is built; replaced by the calendar result.
     */
    private var leaveDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    override fun registerPresenter(): Class<PlanManagePresenter> = PlanManagePresenter::class.java

    override fun getLayoutId(): Int = -1

    override fun useEventBus(): Boolean = true

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.run {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("发车计划", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_plan_manage)
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        findViewById<TextView>(R.id.dateT).text = leaveDate
        for (id in listOf(R.id.dateT, R.id.startStationT, R.id.endStationT)) {
            StephenToolUtils.setTextViewAroundDrawable(this, findViewById(id), R.drawable.icon_down, 12, 12, 3, 5)
        }
        findViewById<View>(R.id.dateRy).singleClick(500) {
            StephenToolUtils.startActivityNoFinish(this, SelectCalendarActivity::class.java, null, ConfigManage.reqSelectCalendar)
        }
        findViewById<View>(R.id.startStationRy).setOnClickListener {
            // If any station popup is open, the tap only closes it; e.g. tapping the end field
            // while the start popup shows closes it, and a second tap opens the end list.
            if (hideStationSelectPopup()) p?.loadStationSelectDataShow(0, false)
        }
        findViewById<View>(R.id.endStationRy).setOnClickListener {
            if (hideStationSelectPopup()) p?.loadStationSelectDataShow(1, false)
        }
        findViewById<View>(R.id.emptyT).setOnClickListener { reLoadMainListData(true) }
        findViewById<SmartRefreshLayout>(R.id.mainRefreshLy).run {
            setOnRefreshListener { reLoadMainListData(false) }
            setOnLoadMoreListener {
                // The page is raised before loadMainListData reads it, so load-more requests the
                // next page.
                curPageNum++
                loadMainListData(false)
            }
        }
        mAdapter = PlanAdapter()
        findViewById<RecyclerView>(R.id.mainRecyclerV).run {
            layoutManager = LinearLayoutManager(this@PlanManageActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        super.initData()
        // The plan list and both station lists are requested when the screen first loads.
        reLoadMainListData(true)
        p?.loadStationSelectDataShow(0, true)
        p?.loadStationSelectDataShow(1, true)
    }

    override fun reLoadMainListData(isLoading: Boolean) {
        // The page is reset and the list emptied before the request, so refreshShowMainData
        // appends page 1 to an empty list instead of after old rows.
        curPageNum = 1
        mainDataList.clear()
        mAdapter.notifyDataSetChanged()
        loadMainListData(isLoading)
    }

    private fun loadMainListData(isLoading: Boolean) {
        // Only plays the refresh animation; the request itself is made by the presenter call
        // below.
        if (isLoading) findViewById<SmartRefreshLayout>(R.id.mainRefreshLy).autoRefreshAnimationOnly()
        p?.loadMainListData(
            curPageNum,
            startStationList.joinToString(",") { "${it.stopId}" },
            endStationList.joinToString(",") { "${it.stopId}" },
            leaveDate
        )
    }

    override fun refreshShowMainData(scheduleShiftBean: ScheduleShiftBean?) {
        findViewById<SmartRefreshLayout>(R.id.mainRefreshLy).run {
            finishRefresh()
            // Load-more stops once pageNum is at most the current page, e.g. pageNum 3 on page 3;
            // a null pageNum counts as 0 and also stops it, while a null response only ends the
            // current load.
            if (scheduleShiftBean != null && (scheduleShiftBean.pageNum ?: 0) <= curPageNum) finishLoadMoreWithNoMoreData() else finishLoadMore()
        }
        // Rows are appended in order; a null response or null rows add nothing but still refresh
        // the empty hint.
        scheduleShiftBean?.rows?.let { mainDataList.addAll(it) }
        mAdapter.notifyDataSetChanged()
        findViewById<View>(R.id.emptyT).visibility = if (mainDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    //站点多选:"全部"清空已选,其他站点点击切换选中
    override fun showStationSelectPopup(typeFlag: Int, selectStationBeans: ArrayList<SelectStationBean>) {
        if (selectStationBeans.isEmpty()) {
            StephenToolUtils.showShortHintInfo(this, "暂无站点数据,无法选择")
            return
        }
        val chosenList = if (typeFlag == 0) startStationList else endStationList
        val labelT = findViewById<TextView>(if (typeFlag == 0) R.id.startStationT else R.id.endStationT)
        val defaultLabel = if (typeFlag == 0) "出发站点" else "到达站点"
        // Items are marked by stopId against the current choice, so earlier picks show as selected
        // when reopened.
        selectStationBeans.forEach { bean -> bean.isSelect = chosenList.any { it.stopId == bean.stopId } }
        // With nothing chosen, the first item is marked instead.
        if (chosenList.isEmpty()) selectStationBeans[0].isSelect = true
        // Closes any open popup first so only one is shown.
        hideStationSelectPopup()
        // Declared before assignment so onDismiss can compare itself with selectPopupView by
        // identity.
        var popup: BasePopupView? = null
        popup = XPopup.Builder(this).setPopupCallback(object : XPopupCallback {
            override fun onCreated() {}
            override fun beforeShow() {}
            override fun onShow() {
                labelT.setTextColor(Color.parseColor("#508CEE"))
                StephenToolUtils.setTextViewAroundDrawable(this@PlanManageActivity, labelT, R.drawable.icon_up, 12, 12, 3, 5)
            }

            override fun onDismiss() {
                // Identity check stops an older popup's dismissal from clearing the reference to a
                // newer one.
                if (selectPopupView === popup) selectPopupView = null
                labelT.setTextColor(Color.WHITE)
                StephenToolUtils.setTextViewAroundDrawable(this@PlanManageActivity, labelT, R.drawable.icon_down, 12, 12, 3, 5)
            }

            override fun onBackPressed() = false
        }).atView(labelT).asCustom(PullDownPopupForSelect(this, 0, selectStationBeans,
            onSelectItemListener = object : PullDownPopupForSelect.OnSelectItemListener {
                override fun onSelectItem(popupView: BasePopupView, mAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                                          position: Int, item: Any?, mainDataList: MutableList<Any>) {
                    val station = item as SelectStationBean
                    // A null stopId is treated as -1 and, like -1, clears the whole choice.
                    val stationId = station.stopId ?: -1
                    if (-1 == stationId) {
                        chosenList.clear()
                    } else if (!chosenList.removeAll { it.stopId == stationId }) {
                        chosenList.add(station)
                    }
                    // Label is the first chosen name, plus "等" when more than one; e.g. A and B
                    // give "A等".
                    labelT.text = if (chosenList.isEmpty()) defaultLabel
                    else chosenList[0].stopName + if (chosenList.size > 1) "等" else ""
                    mainDataList.forEach {
                        // The -1 entry is marked only when nothing is chosen, matching the rule
                        // used when the popup opened.
                        if (it is SelectStationBean) it.isSelect = chosenList.any { c -> c.stopId == it.stopId } || (chosenList.isEmpty() && it.stopId == -1)
                    }
                    mAdapter?.notifyDataSetChanged()
                    // Every tap reloads the list and closes the popup, so picking several stations
                    // takes one opening per station.
                    reLoadMainListData(true)
                    popupView.dismiss()
                }
            })).show()
        // Stored after show(); hideStationSelectPopup uses it to close this popup on the next
        // field tap.
        selectPopupView = popup
    }

    //返回true表示当前没有弹框显示
    private fun hideStationSelectPopup(): Boolean {
        // Returns true when nothing is open; otherwise the reference is cleared before dismiss so
        // onDismiss finds it already null.
        val popup = selectPopupView ?: return true
        selectPopupView = null
        popup.dismiss()
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            ConfigManage.reqSelectCalendar -> {
                // A result without the date extra keeps the current date, but the list is still
                // reloaded.
                leaveDate = data?.getStringExtra(Constant.paramBase) ?: leaveDate
                findViewById<TextView>(R.id.dateT).text = leaveDate
                reLoadMainListData(true)
            }
            // Any edit screen started from the action sheet returning OK reloads from page 1.
            ConfigManage.reqChangePlanInfo -> reLoadMainListData(true)
        }
    }

    //改司机车辆完成后(OrderConfirmActivity发出7)刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Other flags are ignored.
        if (msgEvent.flag == MsgOperationEvent.MsgDispatcherOrder) reLoadMainListData(true)
    }

    //计划操作:0改时间 1改余票 2改票价(已售出时不可改) 3开班/停班 4改司机车辆
    private fun showOperationSheet(item: ScheduleShiftBean.ScheduleShiftCoreBean) {
        // A sold count above 0 is passed to the sheet; with nothing sold it gets null.
        val soldNum = item.soldNum ?: 0
        XPopup.Builder(this).asCustom(BottomPopupForActionSheet(this, BottomPopupForActionSheet.SelectType.TypeOperation,
            if (soldNum > 0) arrayListOf(soldNum) else null,
            object : BottomPopupForActionSheet.OnSelectItemListener {
                override fun onSelectItem(popupView: BasePopupView, index: Int) {
                    popupView.dismiss()
                    // Index 4 and any unexpected index open OrderConfirmActivity.
                    val targetClz = when (index) {
                        0 -> ChangeDateActivity::class.java
                        1 -> ChangeTicketActivity::class.java
                        2 -> ChangePriceActivity::class.java
                        3 -> ChangeWorkActivity::class.java
                        else -> OrderConfirmActivity::class.java
                    }
                    // Every target receives dispatcherId, or -1 when null, and the same paramFlag,
                    // and is started for reqChangePlanInfo so an OK result reloads the list.
                    StephenToolUtils.startActivityNoFinish(this@PlanManageActivity, targetClz, Bundle().apply {
                        putInt(Constant.paramIndex, item.dispatcherId ?: -1)
                        putInt(Constant.paramFlag, OrderConfirmActivity.OrderChangeType.TypeChangeDriver)
                    }, ConfigManage.reqChangePlanInfo)
                }
            })).show()
    }

    /**
     * Inner class so rows can read mainDataList and call showOperationSheet.
     */
    inner class PlanAdapter : BaseQuickAdapter<ScheduleShiftBean.ScheduleShiftCoreBean, BaseViewHolder>(R.layout.item_plan_manage, mainDataList) {
        override fun convert(holder: BaseViewHolder, item: ScheduleShiftBean.ScheduleShiftCoreBean) {
            holder.setText(R.id.titleInfoT, "${item.classNo ?: ""} ${item.driverName ?: "未安排司机"}")
            holder.setText(R.id.statusT, "自售${if (item.ownSwitchStatus == 1) "开" else "关"} 分销${if (item.retailSwitchStatus == 1) "开" else "关"}")
            // Type 2 shows the send time range and interval, type 3 shows 24-hour operation when
            // isDay is 1 or the run time range otherwise, and any other type shows fastTime.
            holder.setText(R.id.dateInfoT, "${item.fastDate ?: ""} " + when (item.classType) {
                2 -> "${item.startSendTime ?: "未知"}-${item.endSendTime ?: "未知"} ${item.frequencySend ?: "未知"}分钟/班"
                3 -> if (item.isDay == 1) "24小时运营" else "${item.startRunTime ?: "未知"}-${item.endRunTime ?: "未知"}"
                else -> item.fastTime ?: "未知"
            })
            // Stops are ordered by sort read as an integer, with null or non-numeric values as 0;
            // e.g. "10" and "2" give 2 then 10. A null stop list shows empty text.
            holder.setText(R.id.stationInfoT, item.stopList?.sortedBy { it.sort?.toIntOrNull() ?: 0 }
                ?.joinToString(" → ") { it.stopName ?: "" } ?: "")
            holder.setText(R.id.ticketInfoT, "已售${item.soldNum ?: 0} 余票${item.remainNum ?: 0} 乘客${item.passengerNum ?: 0}")
            holder.getView<View>(R.id.operationBtn).singleClick(500) { showOperationSheet(item) }
            //该计划的订单列表(OrderListActivity类型3)
            holder.getView<View>(R.id.orderListBtn).singleClick(500) {
                // Opens the order list for this plan, keyed by its dispatcherId or -1.
                StephenToolUtils.startActivityNoFinish(this@PlanManageActivity, OrderListActivity::class.java, Bundle().apply {
                    putInt(Constant.paramBase, OrderListActivity.OrderListType.TypePlan)
                    putInt(Constant.paramIndex, item.dispatcherId ?: -1)
                })
            }
        }
    }
}
