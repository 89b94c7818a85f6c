/*
 * Shows a paged, pull-to-refresh list of shift cards that can be filtered by start and end
 * stations. The adapter is built on mainDataList, and reLoadMainListData, loadMainListData and
 * refreshShowMainData all work on it: reload clears it and resets the page, load builds
 * comma-joined stop id filters and calls the presenter, and the presenter's result is appended and
 * shown. startStationList and endStationList hold the current filters, are read whenever a request
 * is built, and are changed only by the popup selection callback. selectPopupView tracks the one
 * open station popup, which hideStationSelectPopup and the popup's onDismiss both clear.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.fragment.contract.ScheduleShiftContract
import com.pelbevia.customtraffic.fragment.presenter.ScheduleShiftPresenter
import com.pelbevia.customtraffic.ui.view.act.OrderListActivity
import com.pelbevia.customtraffic.utils.ConfigManage
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import com.uuzuche.lib_zxing.activity.CaptureActivity
import library.StephenCommonNoDataView
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime
import mvp.ljb.kt.library.util.QMUIDisplayHelper

class ScheduleShiftFragment : BaseMvpFragment<ScheduleShiftContract.IPresenter>(),
    ScheduleShiftContract.IView {
    /**
     * Card adapter for the list, created in initData on top of mainDataList; it stays null until
     * initData has run.
     */
    private var mAdapter: BaseQuickAdapter<ScheduleShiftBean.ScheduleShiftCoreBean, BaseViewHolder>? =
        null
    /**
     * Controls the no-data overlay that getLayoutView builds; refreshShowMainData uses it to show
     * or hide that overlay.
     */
    private var stephenCommonNoDataTool: StephenCommonNoDataTool? = null
    /**
     * The station popup that is open right now, or null when none is open.
     */
    private var selectPopupView: BasePopupView? = null
    /**
     * Page to request next; it starts at 1, reLoadMainListData resets it to 1 and each load-more
     * pull raises it by one before loading.
     */
    private var curPageNum = 1
    /**
     * Rows shown by the adapter; reloads clear it and each page's rows are appended, so after
     * three pages it holds all three pages in order.
     */
    private var mainDataList: MutableList<ScheduleShiftBean.ScheduleShiftCoreBean>? = null
    /**
     * Chosen start stops; it is either empty, the single all-stations flag bean (stopId -1), or
     * real stops in the order they were picked.
     */
    private var startStationList: MutableList<SelectStationBean?> = arrayListOf()
    /**
     * Chosen end stops, following the same rules as startStationList.
     */
    private var endStationList: MutableList<SelectStationBean?> = arrayListOf()

    /**
     * Returns -1, and the fragment's view is built in getLayoutView instead.
     */
    override fun getLayoutId(): Int {
        return -1
    }

    override fun registerPresenter(): Class<ScheduleShiftPresenter> {
        return ScheduleShiftPresenter::class.java
    }

    /**
     * Builds the fragment's view by wrapping the inflated layout with a no-data overlay that sits
     * at the seizeSeatV placeholder inside contentFy.
     */
    override fun getLayoutView(): View {
        val stephenCommonNoDataView =
            StephenCommonNoDataView(requireActivity())
        stephenCommonNoDataView.setMainNoDataBgColorVal(
            ResourcesCompat.getColor(
                resources, R.color.transparent, null
            )
        )
        stephenCommonNoDataView.setMainContainerBgColorVal(
            ResourcesCompat.getColor(
                resources, R.color.transparent, null
            )
        )
        stephenCommonNoDataView.setCenterTextViewStr(
            getString(R.string.no_data_hint),
            arrayOf(10, 14),
            25, 25, 120,
            Color.WHITE
        )
        stephenCommonNoDataView.setCenterTextSizeSpAndColorVal(14, Color.parseColor("#FF757575"))
        // Tapping the empty-state view starts a pull refresh, which runs reLoadMainListData
        // through the refresh listener set in initView; requireView only works once the view has
        // been created.
        stephenCommonNoDataView.setOnNoDataViewClickListener {
            requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)?.autoRefresh()
        }
        // The tool is kept so that refreshShowMainData can later toggle the same overlay instance
        // that is built here.
        stephenCommonNoDataTool = StephenCommonNoDataTool(
            requireActivity(),
            stephenCommonNoDataView
        )

        val linearLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        // Inflated with a null parent, so the layout is attached only through the overlay's inject
        // call below.
        val parentLy = LayoutInflater.from(requireActivity()).inflate(
            R.layout.fragment_schedule_shift,
            null
        )
        // Gives the overlay the placeholder view as its default target for show and hide events.
        stephenCommonNoDataView.setOnShowHideEventDefaulter(
            parentLy.findViewById<View>(R.id.seizeSeatV)
        )
        // The view returned by the inject call is what the fragment uses as its content, so the
        // refresh layout and list must be inside parentLy for the requireView lookups to find
        // them.
        return stephenCommonNoDataView.initAndInjectNoDataViewForPartView(
            parentLy, R.id.seizeSeatV, R.id.contentFy, linearLayoutParams
        )
    }

    /**
     * Wires the header controls and the refresh layout; initData later fills the list, so these
     * listeners are in place before the first load.
     */
    override fun initView() {
        super.initView()
        StephenToolUtils.setTextViewAroundDrawable(
            requireActivity(), requireView().findViewById(R.id.startStationT),
            R.drawable.icon_down,
            12, 12, 3, 5
        )
        StephenToolUtils.setTextViewAroundDrawable(
            requireActivity(), requireView().findViewById(R.id.endStationT),
            R.drawable.icon_down,
            12, 12, 3, 5
        )

        // A plain vertical layout manager; initData attaches the adapter to this same
        // RecyclerView.
        requireView().findViewById<RecyclerView?>(R.id.mainRecyclerV)?.layoutManager =
            LinearLayoutManager(context)

        // When a popup is already open, the tap only closes it, because hideStationSelectPopup
        // returns false then; otherwise station data for type 0, the start side, is requested with
        // the false flag.
        requireView().findViewById<RelativeLayout>(R.id.startStationRy).setOnClickListener {
            if (hideStationSelectPopup()) {
                p?.loadStationSelectDataShow(0, false)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.endStationRy).setOnClickListener {
            if (hideStationSelectPopup()) {
                p?.loadStationSelectDataShow(1, false)
            }
        }

        // A pull refresh starts again at page 1 with an empty list; the false argument skips the
        // extra refresh animation because the user's pull already shows one.
        requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)
            ?.setOnRefreshListener {
                reLoadMainListData(false)
            }

        requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)
            ?.setOnLoadMoreListener {
                // The page number is raised before the request, so if the first load-more runs on
                // page 1 it asks for page 2.
                curPageNum++
                loadMainListData(false)
            }
    }

    /**
     * The list must exist before the adapter is created, because later loads change mainDataList
     * and then only call notifyDataSetChanged.
     */
    override fun initData() {
        super.initData()
        mainDataList = arrayListOf()
        requireView().findViewById<RecyclerView?>(R.id.mainRecyclerV)?.apply {
            mAdapter =
                ShiftAdapter(
                    R.layout.item_schedule_shift,
                    mainDataList
                )
            adapter = mAdapter
        }
        // The first load runs while both station lists are still empty, so it is sent with empty
        // start and end filters.
        reLoadMainListData(true)
        // Station data for both sides is requested with the true flag, unlike the header taps,
        // which pass false.
        p?.loadStationSelectDataShow(0, true)
        p?.loadStationSelectDataShow(1, true)
    }

    /**
     * Starts over from page 1; clearing and notifying before the request keeps old rows from
     * staying on screen while the request is pending.
     */
    private fun reLoadMainListData(isLoading: Boolean) {
        curPageNum = 1
        mainDataList?.clear()
        mAdapter?.notifyDataSetChanged()
        loadMainListData(isLoading)
    }

    /**
     * Sends one page request built from the current filters; isLoading only adds a refresh
     * animation and has no effect on the request itself.
     */
    private fun loadMainListData(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)
                ?.autoRefreshAnimationOnly()
        }
        // Joins the non-null stop ids with commas; start stops 3 and 7 give "3,7," and the trim
        // below turns that into "3,7".
        var startStationStr = ""
        for (startStation in startStationList) {
            if (null != startStation) {
                startStationStr += startStation.stopId.toString() + ","
            }
        }
        // The trailing comma is dropped only when something was joined; with no stops the string
        // stays empty and is sent as it is.
        if (startStationStr.isNotBlank() && startStationStr.contains(",")) {
            startStationStr = startStationStr.substring(0, startStationStr.length - 1)
        }

        var endStationStr = ""
        for (endStation in endStationList) {
            if (null != endStation) {
                endStationStr += endStation.stopId.toString() + ","
            }
        }
        if (endStationStr.isNotBlank() && endStationStr.contains(",")) {
            endStationStr = endStationStr.substring(0, endStationStr.length - 1)
        }

        // The list type comes from the fragment's arguments under Constant.paramBase, and defaults
        // to 1 when there are no arguments.
        p?.loadMainListData(
            curPageNum,
            arguments?.getInt(Constant.paramBase) ?: 1,
            startStationStr,
            endStationStr
        )
    }

    /**
     * Ends both the refresh and load-more indicators; when isNoMoreData is true, further load-more
     * pulls are blocked until the next refresh resets them.
     */
    private fun finishRefreshLoadMore(isNoMoreData: Boolean) {
        requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)?.finishRefresh()
        if (isNoMoreData) {
            requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)
                ?.finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout?>(R.id.mainRefreshLy)?.finishLoadMore()
        }
    }

    /**
     * Called with a page of results; it closes the indicators, appends the rows and updates the
     * empty state.
     */
    override fun refreshShowMainData(scheduleShiftBeans: ScheduleShiftBean?) {
        // Load-more is marked finished once the returned pageNum is at or below curPageNum; with
        // pageNum 3 on page 3 it stops, on page 2 it keeps going, and a null result or null
        // pageNum never marks it finished.
        finishRefreshLoadMore(
            if (null != scheduleShiftBeans) (scheduleShiftBeans.pageNum ?: 0) <= curPageNum else false
        )
        // Rows are appended and never replaced, which relies on reLoadMainListData clearing the
        // list before page 1.
        if (scheduleShiftBeans?.rows.isNullOrEmpty().not()) {
            mainDataList?.addAll(scheduleShiftBeans!!.rows!!)
        }
        mAdapter?.notifyDataSetChanged()
        // The overlay is shown when the whole accumulated list is empty, not just this page; the
        // !! assumes initData has already created mainDataList.
        stephenCommonNoDataTool?.commonNoDataViewShow(
            0,
            mainDataList!!.size <= 0,
            "排班数据为空!",
            "",
            true
        )
    }

    /**
     * Opens the pull-down picker for the start side (typeFlag 0) or the end side (any other value)
     * and applies each pick to that side's filter.
     */
    override fun showStationSelectPopup(
        typeFlag: Int,
        selectStationBeans: ArrayList<SelectStationBean>
    ) {
        // With no stations, only a short hint is shown and no popup opens.
        if (selectStationBeans.size <= 0) {
            StephenToolUtils.showShortHintInfo(context, "暂无站点数据,无法选择")
            return
        }
        //判断必选中的
        for (stationBean in selectStationBeans) {
            // Entries whose stopId matches the current filter are marked selected, so the
            // all-stations flag bean (-1) marks any entry whose stopId is -1.
            if (null != stationBean) {
                if (typeFlag == 0) {
                    for (startStation in startStationList) {
                        if (null != startStation && startStation.stopId == stationBean.stopId) {
                            stationBean.isSelect = true
                        }
                    }
                } else {
                    for (endStation in endStationList) {
                        if (null != endStation && endStation.stopId == stationBean.stopId) {
                            stationBean.isSelect = true
                        }
                    }
                }
            }
        }
        // With no filter chosen yet, the first entry is marked selected by default; the size check
        // above keeps index 0 in range.
        if (typeFlag == 0) {
            if (startStationList.isEmpty()) {
                selectStationBeans[0]?.isSelect = true
            }
        } else {
            if (endStationList.isEmpty()) {
                selectStationBeans[0]?.isSelect = true
            }
        }
        // Closes any popup still open so only one is shown at a time.
        hideStationSelectPopup()
        selectPopupView =
            XPopup.Builder(activity).setPopupCallback(object : XPopupCallback {
                override fun onCreated() {

                }

                override fun beforeShow() {

                }

                // While open, the anchor header is shown blue with an up arrow; onDismiss puts
                // back white and a down arrow.
                override fun onShow() {
                    val viewId = if (typeFlag == 0) R.id.startStationT else R.id.endStationT
                    requireView().findViewById<TextView>(viewId).setTextColor(Color.parseColor("#508CEE"))
                    StephenToolUtils.setTextViewAroundDrawable(
                        requireActivity(), requireView().findViewById(viewId),
                        R.drawable.icon_up,
                        12, 12, 3, 5
                    )
                }

                override fun onDismiss() {
                    // However it closed, no popup is open now, so the next header tap opens one.
                    selectPopupView = null
                    val viewId = if (typeFlag == 0) R.id.startStationT else R.id.endStationT
                    requireView().findViewById<TextView>(viewId).setTextColor(Color.parseColor("#FFFFFF"))
                    StephenToolUtils.setTextViewAroundDrawable(
                        requireActivity(), requireView().findViewById(viewId),
                        R.drawable.icon_down,
                        12, 12, 3, 5
                    )
                }

                // Returns false from the back-press callback and adds no handling of its own.
                override fun onBackPressed(): Boolean {
                    return false
                }

            }).atView(
                requireView().findViewById(
                    if (typeFlag == 0) R.id.startStationT else R.id.endStationT
                )
            ).asCustom(
                PullDownPopupForSelect(
                    requireActivity(),
                    PullDownPopupForSelect.SelectType.TypeStation,
                    selectStationBeans,
                    onSelectItemListener = object : PullDownPopupForSelect.OnSelectItemListener {
                        // Runs for each pick: it updates that side's filter and header label,
                        // fixes the popup's selection flags, reloads page 1 and then closes the
                        // popup.
                        override fun onSelectItem(
                            popupView: BasePopupView,
                            selectAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                            position: Int,
                            item: Any?,
                            mainDataList: MutableList<Any>
                        ) {
                            // A pick with a null stopId is treated the same as the all-stations
                            // entry.
                            val stationBean = item as SelectStationBean
                            //-1为全部站点
                            val itemId = stationBean.stopId ?: -1
                            // Suffix added to the header label when more than one stop is chosen.
                            val allSelectDesc = "等"
                            if (typeFlag == 0) {
                                var startStationDes = "出发站点"
                                // Choosing all stations replaces the filter with the flag bean
                                // alone and puts back the default header label.
                                if (-1 == itemId) {
                                    startStationList.clear()
                                    startStationList.add(PullDownPopupForSelect.newAllFlagStationBean())
                                    requireView().findViewById<TextView>(R.id.startStationT).text =
                                        startStationDes
                                } else {
                                    // A real pick first removes the lone all-stations flag, so the
                                    // flag and real stops are never in the list together.
                                    if (1 == startStationList.size && -1 == startStationList[0]?.stopId) {
                                        startStationList.clear()
                                    }
                                    // Picking a stop that is already chosen removes it, and
                                    // picking a new one appends it.
                                    val itemIndex = startStationList.indexOfFirst { it?.stopId == itemId }
                                    if (itemIndex > -1) {
                                        startStationList.removeAt(itemIndex)
                                    } else {
                                        startStationList.add(stationBean)
                                    }
                                    // The label is the first chosen stop's name, plus the suffix
                                    // when two or more are chosen; when the last stop has been
                                    // removed, the list is empty and the default label stays.
                                    requireView().findViewById<TextView>(R.id.startStationT).apply {
                                        if (startStationList.isNotEmpty()) {
                                            startStationDes =
                                                startStationList[0]?.stopName + if (startStationList.size <= 1) "" else allSelectDesc
                                        }
                                        text = startStationDes
                                    }
                                }
                            } else {
                                var endStationDes = "到达站点"
                                // The end side follows the same steps as the start branch above,
                                // using endStationList and the end header.
                                if (-1 == itemId) {
                                    endStationList.clear()
                                    endStationList.add(PullDownPopupForSelect.newAllFlagStationBean())
                                    requireView().findViewById<TextView>(R.id.endStationT).text =
                                        endStationDes
                                } else {
                                    if (1 == endStationList.size && -1 == endStationList[0]?.stopId) {
                                        endStationList.clear()
                                    }
                                    val itemIndex = endStationList.indexOfFirst { it?.stopId == itemId }
                                    if (itemIndex > -1) {
                                        endStationList.removeAt(itemIndex)
                                    } else {
                                        endStationList.add(stationBean)
                                    }
                                    requireView().findViewById<TextView>(R.id.endStationT).apply {
                                        if (endStationList.isNotEmpty()) {
                                            endStationDes =
                                                endStationList[0]?.stopName + if (endStationList.size <= 1) "" else allSelectDesc
                                        }
                                        text = endStationDes
                                    }
                                }
                            }
                            // Here mainDataList is the popup's own list, not the fragment field.
                            for (select in mainDataList) {
                                if (select is SelectStationBean) {
                                    // For all stations, only entries with stopId -1 stay selected
                                    // and every other entry is cleared.
                                    if (-1 == itemId) {
                                        select.isSelect = select.stopId == itemId
                                    } else {
                                        // For a real stop, only the first matching entry is
                                        // toggled, which matches the add or remove done on the
                                        // filter list above.
                                        if (select.stopId == itemId) {
                                            select.isSelect = !select.isSelect
                                            break
                                        }
                                    }
                                }
                            }
                            // After a real pick the popup's first entry is cleared, which undoes
                            // the default selection set on index 0 when the popup opened.
                            if (-1 != itemId && mainDataList.size > 0 && mainDataList[0] is SelectStationBean) {
                                (mainDataList[0] as SelectStationBean).isSelect = false
                            }
                            selectAdapter?.notifyDataSetChanged()
                            // Each pick reloads from page 1 with the refresh animation, using the
                            // filter as just updated.
                            reLoadMainListData(true)
                            // The popup closes after every pick, and its onDismiss resets
                            // selectPopupView to null.
                            popupView.dismiss()
                        }
                    }
                )
            ).show()
    }

    /**
     * Returns true when no popup was open; if one was open it closes it and returns false, so the
     * caller does not open a new one.
     */
    private fun hideStationSelectPopup(): Boolean {
        return if (selectPopupView != null) {
            selectPopupView?.dismiss()
            selectPopupView = null
            false
        } else true
    }

    /**
     * Binds one shift card, with a date line that depends on the shift type, a list of station
     * rows built on the fly, and two buttons that are protected against repeated taps.
     */
    inner class ShiftAdapter(
        layoutResId: Int,
        data: MutableList<ScheduleShiftBean.ScheduleShiftCoreBean>?
    ) : BaseQuickAdapter<ScheduleShiftBean.ScheduleShiftCoreBean, BaseViewHolder>(
        layoutResId, data
    ) {
        /**
         * Holders are reused, so each view that only some cards change (shiftInfoT, the station
         * rows) is reset here before it is filled.
         */
        override fun convert(holder: BaseViewHolder, item: ScheduleShiftBean.ScheduleShiftCoreBean) {
            holder.setText(R.id.titleInfoT, item?.driverName.toString())
            holder.setText(R.id.personSumT, "共${item?.passengerNum ?: 0}乘客")
            holder.setText(R.id.personFinishT, "已检票${item?.checkedTicketNum ?: 0}人")

            // A blank date is shown as the placeholder; a value with two or more dashes loses
            // everything up to and including the first dash, so "A-B-C" becomes "B-C", while a
            // value with one dash or none is kept whole.
            var dateStr = item?.fastDate
            if (dateStr.isNullOrBlank()) {
                dateStr = "未知"
            } else {
                var dashCount = 0
                for (ch in dateStr.toCharArray()) {
                    if (ch == '-') {
                        dashCount++
                    }
                }
                if (dashCount > 1) {
                    dateStr = dateStr.substring(dateStr.indexOf("-") + 1)
                }
            }
            // shiftInfoT starts hidden on every bind and only type 2 shows it, so a reused holder
            // cannot keep it from an earlier card.
            holder.setGone(R.id.shiftInfoT, true)
            // Types 1, 2 and 3 each pick an icon and a date line: type 1 adds a single time, type
            // 2 adds a send window and a frequency, and type 3 adds a run window or a 24-hour
            // label when isDay is 1.
            when (item?.classType) {
                1 -> {
                    holder.setImageResource(R.id.shiftTypeImgV, R.drawable.icon_shift_type_0)
                    holder.setText(R.id.dateInfoT, "$dateStr ${item?.fastTime ?: "未知"}")
                }
                2 -> {
                    holder.setImageResource(R.id.shiftTypeImgV, R.drawable.icon_shift_type_2)
                    holder.setGone(R.id.shiftInfoT, false)
                    holder.setText(R.id.shiftInfoT, "${item?.frequencySend ?: "未知"}分钟/班")
                    holder.setText(
                        R.id.dateInfoT,
                        "$dateStr ${item?.startSendTime ?: "未知"}-${item?.endSendTime ?: "未知"}"
                    )
                }
                3 -> {
                    holder.setImageResource(R.id.shiftTypeImgV, R.drawable.icon_shift_type_1)
                    if (item?.isDay == 1) {
                        holder.setText(R.id.dateInfoT, "$dateStr 24小时运营")
                    } else {
                        holder.setText(
                            R.id.dateInfoT,
                            "$dateStr ${item?.startRunTime ?: "未知"}-${item?.endRunTime ?: "未知"}"
                        )
                    }
                }
                else -> {
                    // Any other type, including null, gets the failure image, and dateInfoT is not
                    // set in this branch.
                    holder.setImageResource(R.id.shiftTypeImgV, R.drawable.pic_load_fail)
                }
            }

            // Station rows are rebuilt from scratch on every bind; removeAllViews clears the rows
            // left by a previous card in a reused holder.
            val stationInfoLy: LinearLayout? = holder.getView(R.id.stationInfoLy)
            stationInfoLy?.removeAllViews()
            item?.stopList?.forEach {
                if (null != it) {
                    val stationParent =
                        LayoutInflater.from(requireActivity()).inflate(
                            R.layout.item_shift_station,
                            null
                        )
                    // onOrOffBus values 3, 2 and 1 set the dot shape; any other value keeps the
                    // background from the row layout.
                    when (it.onOrOffBus) {
                        3 -> {
                            stationParent.findViewById<View>(R.id.stationNamePV).background =
                                ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.comm_red_point_shape_bg,
                                    null
                                )
                        }
                        2 -> {
                            stationParent.findViewById<View>(R.id.stationNamePV).background =
                                ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.comm_black_point_shape_bg,
                                    null
                                )
                        }
                        1 -> {
                            stationParent.findViewById<View>(R.id.stationNamePV).background =
                                ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.comm_blue_point_shape_bg,
                                    null
                                )
                        }
                    }
                    stationParent.findViewById<TextView>(R.id.stationNameT).text =
                        it.stopName

                    // Shown as checked tickets over sold tickets, so 4 checked out of 10 sold
                    // reads "4/10".
                    stationParent.findViewById<TextView>(R.id.ticketNumT).text =
                        "${it.checkTicketNum}/${it.saleNum}"

                    // infoNumT is made visible only when the stop has a time; each row is freshly
                    // inflated, so no reset is needed for the other case.
                    if (it.fastTime.isNullOrBlank().not()) {
                        stationParent.findViewById<TextView>(R.id.infoNumT).apply {
                            visibility = View.VISIBLE
                            text = it.fastTime.toString()
                        }
                    }
                    val lineParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Each row gets a 10dp top margin, converted to pixels for the current screen.
                    lineParams.topMargin =
                        QMUIDisplayHelper.dp2px(activity, 10)
                    stationInfoLy?.addView(stationParent, lineParams)
                }
            }

            // New listeners are set on every bind so each one captures this card's item and not
            // one from an earlier bind.
            val scanQrBtn = holder.getView<View>(R.id.scanQrBtn)
            scanQrBtn.setOnClickListener(ScanQrClickListener(scanQrBtn, 500, item))
            val orderListBtn = holder.getView<View>(R.id.orderListBtn)
            orderListBtn.setOnClickListener(OrderListClickListener(orderListBtn, 500, item))
        }

        /**
         * Opens the scanner for a card, ignoring taps that come within time milliseconds of the
         * last accepted tap on the same view.
         */
        inner class ScanQrClickListener(
            private val clickedView: View,
            private val time: Long,
            private val item: ScheduleShiftBean.ScheduleShiftCoreBean?
        ) : View.OnClickListener {

            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // A tap counts only when more than time ms (500 here) have passed since the last
                // accepted one, or when the view is Checkable; the new time is saved before the
                // action runs.
                if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
                    clickedView.setLastClickTime(currentTime)
                    // The scan mode and this card's dispatcherId (-1 when missing) are written to
                    // Hawk instead of being passed with the request, and the capture screen is
                    // started with the reqScanQrCode request code.
                    Hawk.put("scanQrFlag", 0)
                    Hawk.put("scanQrDispatcherId", item?.dispatcherId ?: -1)
                    StephenToolUtils.startActivityNoFinish(
                        requireActivity(), CaptureActivity::class.java, null, ConfigManage.reqScanQrCode
                    )
                }
            }
        }

        /**
         * Opens this card's order list, using the same debounce as ScanQrClickListener.
         */
        inner class OrderListClickListener(
            private val clickedView: View,
            private val time: Long,
            private val item: ScheduleShiftBean.ScheduleShiftCoreBean?
        ) : View.OnClickListener {

            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - clickedView.getLastClickTime() > time || clickedView is Checkable) {
                    clickedView.setLastClickTime(currentTime)
                    val bundle = Bundle()
                    // The bundle marks the list as the driver type and carries the dispatcherId
                    // under Constant.paramIndex, using -1 when the item or its id is null.
                    bundle.putInt(Constant.paramBase, OrderListActivity.OrderListType.TypeDriver)
                    bundle.putInt(Constant.paramIndex, item?.dispatcherId ?: -1)
                    StephenToolUtils.startActivityNoFinish(
                        requireActivity(), OrderListActivity::class.java, bundle
                    )
                }
            }
        }
    }
}
