/*
 * Shows a paged, searchable order list whose title and request depend on the list type in the
 * paramBase extra, with three header filters for status, station and sort order. Every change to
 * the search text, a filter or an order event goes through reLoadMainListData, which resets to
 * page 1 and clears mainDataList before loadMainListData sends the page number, search text,
 * status flag, station ids and sort flag to the presenter. The presenter answers through
 * refreshShowMainData, which appends rows to the same list the adapter displays, or through
 * showStationSelectPopup, which opens a filter dropdown under its header. Only one dropdown is
 * open at a time, and selectPopupView tracks it.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderListContract
import com.pelbevia.customtraffic.ui.presenter.OrderListPresenter
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import library.StephenCommonNoDataView
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.util.QMUIKeyboardHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListActivity : BaseMvpActivity<OrderListContract.IPresenter>(), OrderListContract.IView {

    override fun registerPresenter(): Class<OrderListPresenter> = OrderListPresenter::class.java

    /**
     * Values of the paramBase extra: receive lists get their own title, the other three share one,
     * and any other value leaves the title blank. Scheduler and plan also switch the mode flag
     * that is passed to PullDownPopupForSelect.
     */
    object OrderListType {
        const val TypeReceive = 0 //收单一览
        const val TypeDriver = 1
        const val TypeScheduler = 2
        const val TypePlan = 3
    }

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    private var mainDataList: MutableList<OrderInfoListBean.OrderInfoListCoreBean> = mutableListOf()
    /**
     * Stations picked in the station filter, in tap order; the first one's name labels the header,
     * and their stopIds form the request's station list.
     */
    private var stationList = mutableListOf<SelectStationBean>()
    override fun getLayoutId(): Int = -1
    override fun useEventBus(): Boolean = true //使用事件总线

    /**
     * Builds the screen in code: a title bar whose text follows the list type, the
     * activity_order_list layout inside it, and a no-data view that
     * initAndInjectNoDataViewForPartView combines with that layout using its seizeSeatV and
     * contentFy ids.
     */
    override fun getLayoutView(): View {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this@OrderListActivity, 48)
        stephenCommonTopTitleView?.setTitleBgColor(Color.parseColor("#484C5C"))
        stephenCommonTopTitleView?.setTitleLeftIcon(R.drawable.icon_back_btn, stephenCommonTopTitleView?.getTitleLeftLp(22, 22, 15)!!)
        stephenCommonTopTitleView?.setTitleCenterText(
            when (intent.getIntExtra(Constant.paramBase, -1)) {
                OrderListType.TypeReceive -> "收单一览"
                OrderListType.TypeDriver, OrderListType.TypeScheduler, OrderListType.TypePlan -> "订单列表"
                else -> ""
            }, 17, "#FFFFFF", false
        )
        setDefaultTopTitleLeftBack()
        val stephenCommonNoDataView = StephenCommonNoDataView(this@OrderListActivity)
        stephenCommonNoDataView.setMainNoDataBgColorVal(ResourcesCompat.getColor(resources, R.color.transparent, null))
        stephenCommonNoDataView.setMainContainerBgColorVal(ResourcesCompat.getColor(resources, R.color.transparent, null))
        stephenCommonNoDataView.setCenterTextViewStr(getString(R.string.no_data_hint), arrayOf(10, 14), 25, 25, 120, -1)
        stephenCommonNoDataView.setCenterTextSizeSpAndColorVal(14, Color.parseColor("#FF757575"))
        val contentView = stephenCommonTopTitleView!!.injectCommTitleViewToAllViewReturnView(R.layout.activity_order_list)
        stephenCommonNoDataView.setOnShowHideEventDefaulter(contentView.findViewById(R.id.seizeSeatV))
        // Tapping the empty view starts the refresh layout's auto refresh, which calls onRefresh
        // and so reloads page 1.
        stephenCommonNoDataView.setOnNoDataViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.autoRefresh()
            }
        })
        stephenCommonNoDataTool = StephenCommonNoDataTool(this, stephenCommonNoDataView)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return stephenCommonNoDataView.initAndInjectNoDataViewForPartView(contentView,
            R.id.seizeSeatV, R.id.contentFy, params)
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.filter0T), R.drawable.icon_down, 12, 12, 3, 5)
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.filter1T), R.drawable.icon_down, 12, 12, 3, 5)
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.filter2T), R.drawable.icon_down, 12, 12, 3, 5)
        findViewById<RecyclerView>(R.id.mainRecyclerV)?.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh reloads from page 1 with isLoading false, so autoRefreshAnimationOnly is
        // not called again.
        findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                reLoadMainListData(false)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            // The page counter moves forward before the request, so loadMainListData asks for the
            // next page, and refreshShowMainData appends its rows.
            override fun onLoadMore(it: RefreshLayout) {
                curPageNum += 1
                loadMainListData(false)
            }
        })
        // Each header tap either closes the open dropdown or, when none is open, asks the
        // presenter for data for filter 0, 1 or 2 of this list type; the answer arrives in
        // showStationSelectPopup.
        findViewById<RelativeLayout>(R.id.filter0Ry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (hideStationSelectPopup()) p?.loadStationSelectDataShow(intent.getIntExtra(Constant.paramBase, -1), 0, false)
            }
        })
        findViewById<RelativeLayout>(R.id.filter1Ry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (hideStationSelectPopup()) p?.loadStationSelectDataShow(intent.getIntExtra(Constant.paramBase, -1), 1, false)
            }
        })
        findViewById<RelativeLayout>(R.id.filter2Ry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (hideStationSelectPopup()) p?.loadStationSelectDataShow(intent.getIntExtra(Constant.paramBase, -1), 2, false)
            }
        })

        // 搜索框的输入变化
        findViewById<EditText>(R.id.searchE).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke restarts the list at page 1 without the animation; the search key
            // below does the same but plays the refresh animation.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                reLoadMainListData(false)
            }
        })

        // 手机键盘搜索键点击监听
        findViewById<EditText>(R.id.searchE).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reLoadMainListData(true)
                    return true
                }
                return false
            }
        })

        // Hides the soft keyboard for the search field 500 ms after setup.
        Handler().postDelayed({ QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.searchE)) }, 500)
    }

    private lateinit var mAdapter: BaseQuickAdapter<OrderInfoListBean.OrderInfoListCoreBean, BaseViewHolder>
    override fun initData() {
        super.initData()
        // A new list is created before the adapter takes it, and every later change mutates this
        // instance rather than replacing it.
        mainDataList = mutableListOf()
        findViewById<RecyclerView>(R.id.mainRecyclerV)?.run {
            mAdapter = OrderListAdapter(this@OrderListActivity, R.layout.item_order_list, mainDataList)
            adapter = mAdapter
        }

        //加载列表数据和站点信息
        reLoadMainListData(true)
        // Requests station data for filter 1 at startup, passing true where header taps pass
        // false.
        p?.loadStationSelectDataShow(intent.getIntExtra(Constant.paramBase, -1), 1, true)
    }

    /**
     * The dropdown that is currently shown, or null; hideStationSelectPopup and onDismiss both
     * reset it.
     */
    private var selectPopupView: BasePopupView? = null
    /**
     * typeFlag names the header: 0 for status, 1 for station, 2 for sort. For stations, the
     * incoming beans are marked from stationList so that earlier picks show as selected, and an
     * empty station answer only shows a hint.
     */
    override fun showStationSelectPopup(typeFlag: Int, selectStationBeans: ArrayList<SelectStationBean>?) {
        if (1 == typeFlag) {
            if (null == selectStationBeans || 0 >= selectStationBeans.size) {
                StephenToolUtils.showShortHintInfo(this@OrderListActivity, "暂无站点数据,无法选择")
                return
            }
            selectStationBeans.forEach { stationBean ->
                stationList?.forEach { selectStation ->
                    if (null != selectStation && selectStation.stopId == stationBean.stopId) stationBean.isSelect = true
                }
            }
            //没有已选站点时默认选择第一个站点
            if (0 >= stationList.size) selectStationBeans[0]?.isSelect = true
        }
        // Any dropdown still open is closed first, so a reply never stacks a second one.
        hideStationSelectPopup()
        val type = intent.getIntExtra(Constant.paramBase, -1)
        selectPopupView = XPopup.Builder(this@OrderListActivity).setPopupCallback(object : XPopupCallback {
            override fun onCreated() {}
            override fun beforeShow() {}
            // While the dropdown is open, its anchor header turns blue and shows the up arrow;
            // onDismiss restores white text and the down arrow.
            override fun onShow() {
                when (typeFlag) {
                    0 -> {
                        findViewById<TextView>(R.id.filter0T).setTextColor(Color.parseColor("#508CEE"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter0T), R.drawable.icon_up, 12, 12, 3, 5)
                    }
                    1 -> {
                        findViewById<TextView>(R.id.filter1T).setTextColor(Color.parseColor("#508CEE"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter1T), R.drawable.icon_up, 12, 12, 3, 5)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.filter2T).setTextColor(Color.parseColor("#508CEE"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter2T), R.drawable.icon_up, 12, 12, 3, 5)
                    }
                }
            }

            override fun onDismiss() {
                // However it closed, no popup is open now, so the next header tap opens one.
                selectPopupView = null
                when (typeFlag) {
                    0 -> {
                        findViewById<TextView>(R.id.filter0T).setTextColor(Color.parseColor("#FFFFFF"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter0T), R.drawable.icon_down, 12, 12, 3, 5)
                    }
                    1 -> {
                        findViewById<TextView>(R.id.filter1T).setTextColor(Color.parseColor("#FFFFFF"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter1T), R.drawable.icon_down, 12, 12, 3, 5)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.filter2T).setTextColor(Color.parseColor("#FFFFFF"))
                        StephenToolUtils.setTextViewAroundDrawable(this@OrderListActivity, findViewById(R.id.filter2T), R.drawable.icon_down, 12, 12, 3, 5)
                    }
                }
            }

            override fun onBackPressed() = false
        }).atView(when (typeFlag) {
            // The dropdown hangs under the tapped header; an unknown typeFlag gives no anchor.
            0 -> this@OrderListActivity.findViewById<TextView>(R.id.filter0T)
            1 -> this@OrderListActivity.findViewById<TextView>(R.id.filter1T)
            2 -> this@OrderListActivity.findViewById<TextView>(R.id.filter2T)
            else -> null
        }).asCustom(PullDownPopupForSelect(this@OrderListActivity,
            when (typeFlag) {
                // Mode passed to PullDownPopupForSelect: header 0 gives 2, header 2 gives 1, and
                // header 1 gives 0.
                0 -> 2
                2 -> 1
                1 -> 0
                else -> -1
            }, when (typeFlag) {
                // Data for the dropdown: the current status or sort flag as the selection, or the
                // marked station beans.
                0 -> showStatusFlag
                2 -> sortRuleFlag
                1 -> selectStationBeans
                else -> -1
            }, if (type == OrderListType.TypeScheduler || type == OrderListType.TypePlan) 1 else 0, object : PullDownPopupForSelect.OnSelectItemListener {
                // Applies a pick to the filter state, updates the dropdown's own list, then
                // reloads page 1 with the animation and closes the dropdown.
                override fun onSelectItem(popupView: BasePopupView, mAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, position: Int, item: Any?, mainDataList: MutableList<Any>) {
                    if (1 == typeFlag) {
                        // A null stopId counts as -1, the all-stations choice.
                        val stationId = (item as SelectStationBean).stopId ?: -1
                        if (-1 == stationId) {//全部点击
                            // Picking all stations replaces every earlier pick with the single
                            // all-stations bean.
                            stationList.clear()
                            stationList.add(PullDownPopupForSelect.newAllFlagStationBean())
                            findViewById<TextView>(R.id.filter1T).text = "全部站点"
                        } else {
                            // The all-stations bean is dropped once a real station is picked, and
                            // the tapped station is then toggled. For example, picks [A] plus a
                            // tap on B give [A, B] and a label of A's name with the 等 suffix;
                            // tapping A again gives [B]. Emptying the list shows the all-stations
                            // label.
                            if (1 == stationList.size && -1 == stationList[0].stopId) stationList.clear()

                            val stationBean = stationList.filter { it.stopId == stationId }
                            if (stationBean.isNotEmpty()) stationList.remove(stationBean[0])
                            else stationList.add(item)
                            findViewById<TextView>(R.id.filter1T).text = if (stationList.size > 0) "${stationList[0].stopName}${if (stationList.size > 1) "等" else ""}" else "全部站点"
                        }

                        // Mirrors the pick in the dropdown list: all stations selects only entries
                        // with stopId -1, otherwise only the tapped entry flips.
                        for (data in mainDataList) {
                            if (data is SelectStationBean) {
                                if (-1 == stationId) {
                                    data.isSelect = data.stopId == stationId//选择全部站点的时候需要把其他选项置为false
                                } else {
                                    if (data.stopId == stationId) {
                                        data.isSelect = !data.isSelect
                                        break
                                    }
                                }
                            }
                        }
                        if (-1 != stationId && 0 < mainDataList.size) {
                            if (mainDataList[0] is SelectStationBean) {//如果选择了其他的站点取消全部站点的选择
                                (mainDataList[0] as SelectStationBean).isSelect = false
                            }
                        }
                    } else {
                        if (typeFlag == 0) {
                            // Status and sort picks replace the flag with the item's valFlag and
                            // show its text on the header.
                            showStatusFlag = (item as EntityStatus).valFlag
                            findViewById<TextView>(R.id.filter0T).text = item.showStr
                        } else {
                            sortRuleFlag = (item as EntityStatus).valFlag
                            findViewById<TextView>(R.id.filter2T).text = item.showStr
                        }
                        // Single choice: only entries whose valFlag equals the pick stay selected.
                        mainDataList.forEach {
                            if (it is EntityStatus) it.isSelect = it.valFlag == item.valFlag
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    reLoadMainListData(true)
                    popupView.dismiss()
                }
            })).show()
    }

    /**
     * Returns true when no dropdown was open; otherwise it closes the open one and returns false,
     * so that a header tap only closes it.
     */
    private fun hideStationSelectPopup(): Boolean {
        if (null != selectPopupView) {
            selectPopupView?.dismiss()
            selectPopupView = null
            return false
        }
        return true
    }

    /**
     * Always restarts at page 1 and empties the list before the request, telling the adapter at
     * once.
     */
    override fun reLoadMainListData(isLoading: Boolean) {
        curPageNum = 1
        mainDataList?.clear()
        mAdapter.notifyDataSetChanged()
        // isLoading true also plays the refresh animation before the request.
        loadMainListData(isLoading)
    }

    /**
     * Page being requested; it is 1 after any reload and is raised by load-more.
     */
    private var curPageNum = 1 //当前页码
    /**
     * Sends one page request with the current filters; the reply comes back through
     * refreshShowMainData.
     */
    private fun loadMainListData(isLoading: Boolean) {
        if (isLoading) findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.autoRefreshAnimationOnly()
        var orderSourceList = ""
        // Joins the stopIds with commas and trims the last comma: stopIds 3 and 7 give "3,", then
        // "3,7,", then "3,7". With no picks, an empty string is sent.
        stationList?.forEach { if (null != it) orderSourceList = "${orderSourceList.plus(it.stopId)}," }
        if (orderSourceList.isNotBlank() && orderSourceList.contains(",")) orderSourceList = orderSourceList.substring(0, (orderSourceList.length - 1))
        // Arguments are the list type, page, search text, status flag, station ids, sort flag and
        // the paramIndex extra.
        p?.loadMainListData(intent.getIntExtra(Constant.paramBase, -1), curPageNum, findViewById<EditText>(R.id.searchE).text.toString(), showStatusFlag, orderSourceList, sortRuleFlag, intent.getIntExtra(Constant.paramIndex, -1))
    }

    /**
     * Stops the refresh indicator in every case; with no more data the footer stops loading,
     * otherwise load-more is finished and re-enabled.
     */
    private fun finishRefreshLoadMore(isNoMoreData: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishRefresh()
        if (isNoMoreData) findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishLoadMoreWithNoMoreData()
        else findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishLoadMore()?.setNoMoreData(false)
    }

    /**
     * Initial filters are status -1 and sort 1, until a dropdown pick replaces them.
     */
    private var showStatusFlag = -1 //要显示的订单状态
    private var sortRuleFlag = 1 //排序规则标识
    private lateinit var stephenCommonNoDataTool: StephenCommonNoDataTool

    /**
     * There are no more pages when the reply's pageNum is at most curPageNum: pageNum 3 at page 3
     * stops load-more, but at page 2 it stays on. A null reply keeps load-more on and adds no
     * rows, and the empty view shows whenever the list is empty afterwards.
     */
    override fun refreshShowMainData(orderInfoListBean: OrderInfoListBean?) {
        finishRefreshLoadMore(null != orderInfoListBean && (orderInfoListBean.pageNum ?: 0) <= curPageNum)
        // Rows are appended. A page-1 reply replaces the list, so the replies of several quick
        // searches do not add up.
        if (curPageNum == 1) mainDataList?.clear()
        orderInfoListBean?.rows?.let { if (it.isNotEmpty()) mainDataList?.addAll(it) }
        mAdapter.notifyDataSetChanged()
        stephenCommonNoDataTool.commonNoDataViewShow(isShow = (mainDataList?.size!! <= 0), hintStr = "订单数据为空!", isClickRefresh = true)
    }

    /**
     * Driver or dispatcher order events reload page 1 with the animation; other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //指定为主线程接收
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        when (msgEvent.flag) {
            MsgOperationEvent.MsgDriverOrder, MsgOperationEvent.MsgDispatcherOrder -> reLoadMainListData(true)
        }
    }

}
