/*
 * Shows a paged list of balance records inside a pull-to-refresh container, with a no-data view
 * wrapped around the list. getLayoutView builds the views in code, initView hooks up refresh and
 * load-more, and initData sets up the adapter and requests page 1. The presenter answers through
 * refreshShowMainData, which appends rows, ends the refresh or load-more and shows or hides the
 * no-data view. curPageNum and mainDataList are shared by reload, load-more and that callback, and
 * a refresh event from the event bus restarts the list from page 1.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.UserBalanceListBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.contract.UserBalanceContract
import com.pelbevia.customtraffic.fragment.presenter.UserBalancePresenter
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool
import library.StephenCommonNoDataView
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//用户余额主界面
class UserBalanceFragment : BaseMvpFragment<UserBalanceContract.IPresenter>(), UserBalanceContract.IView {
    private lateinit var mainRecyclerV : RecyclerView //主列表视图
    private lateinit var mAdapter : BaseQuickAdapter<UserBalanceListBean.UserBalanceInfo, BaseViewHolder> //适配器
    private lateinit var stephenCommonNoDataTool : StephenCommonNoDataTool //无数据工具
    private lateinit var mainRefreshLy : SmartRefreshLayout //主刷新加载容器视图
    /**
     * Nullable, but created in initData before any request, and refreshShowMainData reads it with
     * !!.
     */
    private var mainDataList : MutableList<UserBalanceListBean.UserBalanceInfo>? = null
    /**
     * Page last requested: reset to 1 on every reload and raised before each load-more request.
     */
    private var curPageNum : Int = 1

    override fun registerPresenter(): Class<UserBalancePresenter> {
        return UserBalancePresenter::class.java
    }

    /**
     * Assigns mainRefreshLy and mainRecyclerV, which initView and initData use, so it must run
     * before them.
     */
    override fun getLayoutView(): View {
        mainRefreshLy = SmartRefreshLayout(activity!!)
        mainRefreshLy.id = StephenToolUtils.generateViewId()
        // Load more is on, so the load-more listener below fetches the next page.
        mainRefreshLy.setEnableLoadMore(true)

        mainRecyclerV = RecyclerView(activity!!)
        mainRecyclerV.id = StephenToolUtils.generateViewId()
        mainRecyclerV.layoutManager = LinearLayoutManager(context)
        mainRecyclerV.setPadding(QMUIDisplayHelper.dp2px(activity, 15),0,0,0)
        mainRefreshLy.addView(mainRecyclerV, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))

        val stephenCommNoDV = StephenCommonNoDataView(activity!!)
        stephenCommNoDV.mainNoDataBgColorVal = ResourcesCompat.getColor(resources, R.color.transparent, null)
        stephenCommNoDV.mainContainerBgColorVal = ResourcesCompat.getColor(resources, R.color.transparent, null)
        stephenCommNoDV.setCenterTextViewStr(getString(R.string.no_data_hint),arrayOf(10,14),25,25,120,-1)
        stephenCommNoDV.setCenterTextSizeSpAndColorVal(14, Color.parseColor("#FF757575"))
        stephenCommNoDV.setOnShowHideEventDefaulter(mainRecyclerV)
        // Tapping the no-data view starts a refresh, which fires the refresh listener and so
        // reloads page 1.
        stephenCommNoDV.setOnNoDataViewClickListener(View.OnClickListener {
            mainRefreshLy.autoRefresh()
        })
        stephenCommonNoDataTool = StephenCommonNoDataTool(activity!!,stephenCommNoDV)

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The view built here around the refresh layout and list is the one returned as the
        // fragment's view.
        return stephenCommNoDV.initAndInjectNoDataViewForPartView(mainRefreshLy,mainRecyclerV, mainRefreshLy, params)
    }

    override fun initView() {
        super.initView()

        mainRefreshLy.setOnRefreshListener {reLoadMainListData(false)}
        mainRefreshLy.setOnLoadMoreListener {
            // Pre-increment: from curPageNum 1 this asks for page 2, and curPageNum stays 2 even
            // if that request fails.
            getP()?.loadMainListData(arguments,++curPageNum)
        }
    }

    override fun initData() {
        super.initData()
        mainDataList = mutableListOf()
        mAdapter = object : BaseQuickAdapter<UserBalanceListBean.UserBalanceInfo, BaseViewHolder>(R.layout.item_user_balance, mainDataList) {
            override fun convert(holder: BaseViewHolder, item: UserBalanceListBean.UserBalanceInfo) {
                val typeName = item?.typeName ?: "-"
                holder.setText(R.id.typeNameT, typeName)

                // This argument flag picks the date field and the colour rule for each row, and
                // arguments must be set or !! throws.
                val isTurnList: Boolean = arguments!!.getBoolean(Constant.paramIndex)
                val showDateStr = if (isTurnList) item?.createTime ?: "-" else item?.orderTime ?: "-" //创建时间 订购时间
                holder.setText(R.id.showDateT, showDateStr)

                // Signs are shared: changeType 1 gives "+", 2 gives "-", anything else no sign, so
                // money 30 with type 2 shows "-30". Only the red colour differs: increases are red
                // in this branch, decreases in the other.
                if(isTurnList) {
                    val changeType = item?.changeType //变更类型 1·增加 2·减少
                    holder.setText(R.id.showMoneyT, "${if(changeType == 1) "+" else if(changeType == 2) "-" else ""}${item?.money ?: ""}")
                    holder.setTextColor(R.id.showMoneyT, Color.parseColor(if(changeType == 1 ) "#FF5E5E" else "#000000"))
                    holder.setTextColor(R.id.showDescT, Color.parseColor(if(changeType == 1 ) "#FF5E5E" else "#000000"))
                }
                else {
                    val changeType = item?.changeType //变更类型 1·增加 2·减少
                    holder.setText(R.id.showMoneyT, "${if (changeType == 1) "+" else if (changeType == 2) "-" else ""}${item?.money ?: ""}")
                    holder.setTextColor(R.id.showMoneyT, Color.parseColor(if (changeType == 2) "#FF5E5E" else "#000000"))
                    holder.setTextColor(R.id.showDescT, Color.parseColor(if (changeType == 2) "#FF5E5E" else "#000000"))
                }
            }
        }
        mainRecyclerV.adapter = mAdapter
        reLoadMainListData(true)
    }

    private fun reLoadMainListData(onAnimOnly : Boolean) {
        // Only the header animation starts here, so the request at the end is the single load. The
        // pull-to-refresh listener passes false because the pull already shows the animation.
        if (onAnimOnly) mainRefreshLy.autoRefreshAnimationOnly()
        curPageNum = 1
        // Cleared before the request because refreshShowMainData appends rows, so page 1 replaces
        // the old list; the adapter is told at once.
        mainDataList?.clear()
        mAdapter.notifyDataSetChanged()
        getP()?.loadMainListData(arguments,curPageNum)
    }

    override fun finishRefreshLoadMore(isNoMoreData: Boolean) {
        // The same callback answers both a reload and a load-more, so both are finished every
        // time.
        mainRefreshLy.finishRefresh()
        if (isNoMoreData) mainRefreshLy.finishLoadMoreWithNoMoreData() else mainRefreshLy.finishLoadMore()
    }

    override fun refreshShowMainData(userBalanceListBean: UserBalanceListBean?) {
        // No more data when a bean came back and its pageNum, or 0 if null, is at most curPageNum:
        // pageNum 3 with curPageNum 3 stops load-more, pageNum 5 keeps it. A null bean leaves
        // load-more open.
        finishRefreshLoadMore((userBalanceListBean != null && userBalanceListBean.pageNum ?: 0 <= curPageNum))
        val rows = userBalanceListBean?.rows
        // Rows are appended to what earlier pages loaded, and null or empty rows add nothing.
        if (rows != null && rows.isNotEmpty()) mainDataList?.addAll(rows)
        mAdapter.notifyDataSetChanged()
        // The no-data view shows only when the list is still empty after the append, for example
        // when the first page returns no rows.
        stephenCommonNoDataTool.commonNoDataViewShow(isShowNoData = (mainDataList!!.size <= 0), noDataHintStr = "当前数据为空!", isResetTopMargin = true)
    }

    /**
     * Runs on the main thread because the reload touches the views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        when(msgEvent.flag) {
            // Only MsgRefreshUserInfo reloads; other flags are ignored.
            MsgOperationEvent.MsgRefreshUserInfo -> reLoadMainListData(false)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return -1
    }
}
