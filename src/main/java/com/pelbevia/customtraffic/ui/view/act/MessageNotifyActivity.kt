/*
 * Shows a paged list of message notifications in a pull-to-refresh list under a title bar, whose
 * right-hand text sends a mark-all-read request. getLayoutView builds the view tree in code,
 * initView wires the refresh and load-more listeners and the adapter, and initData starts the
 * first load. Each load asks the presenter for page curPageNum, and the results arrive in
 * refreshShowMainData. That callback ends the refresh or load-more state, appends rows to
 * mainDataList, which the adapter shows directly, and switches the no-data view. Pull-to-refresh
 * restarts from page 1 with an empty list, while load-more moves on to the next page.
 */
package com.pelbevia.customtraffic.ui.view.act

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
import com.pelbevia.customtraffic.bean.MsgNotifyBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import com.pelbevia.customtraffic.ui.contract.MessageNotifyContract
import com.pelbevia.customtraffic.ui.presenter.MessageNotifyPresenter
import com.pelbevia.customtraffic.utils.CommonFun
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool

import library.StephenCommonNoDataView
import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

/**
 *消息通知页面Activity
 */
class MessageNotifyActivity : BaseMvpActivity<MessageNotifyContract.IPresenter>(), MessageNotifyContract.IView {
    private lateinit var mainRefreshLy : SmartRefreshLayout
    private lateinit var mainRecyclerV : RecyclerView
    private lateinit var mAdapter : BaseQuickAdapter<MsgNotifyBean.MsgNotifyCoreBean, BaseViewHolder>

    /**
     * Page to request next. It starts at 1, is reset to 1 by reLoadMainListData, and goes up by
     * one on each load-more.
     */
    private var curPageNum = 1
    /**
     * This is the adapter's backing list, so every clear or add here is followed by
     * notifyDataSetChanged.
     */
    private var mainDataList:MutableList<MsgNotifyBean.MsgNotifyCoreBean>? = null
    private lateinit var stephenCommonNoDataTool: StephenCommonNoDataTool

    override fun registerPresenter(): Class<MessageNotifyPresenter> {
        return MessageNotifyPresenter::class.java
    }

    override fun getLayoutId(): Int = -1
    override fun getLayoutView(): View {
        mainRefreshLy = SmartRefreshLayout(this)
        mainRefreshLy.id = StephenToolUtils.generateViewId()
        mainRefreshLy.setBackgroundColor(ResourcesCompat.getColor(resources,R.color.main_bg_color,null))
        mainRefreshLy.setEnableLoadMore(true)

        mainRecyclerV = RecyclerView(this)
        mainRecyclerV.id = StephenToolUtils.generateViewId()
        mainRecyclerV.layoutManager = LinearLayoutManager(this)
        mainRefreshLy.addView(mainRecyclerV, ViewGroup.LayoutParams(-1,-1))

        stephenCommonTopTitleView = StephenCommonTopTitleView(this@MessageNotifyActivity,48)
        if (stephenCommonTopTitleView != null) {
            stephenCommonTopTitleView!!.setTitleBgColor(Color.parseColor("#484C5C"))
            stephenCommonTopTitleView!!.setTitleLeftIcon(R.drawable.icon_back_btn,stephenCommonTopTitleView!!.getTitleLeftLp(22,22,15))
            stephenCommonTopTitleView!!.setTitleCenterText("消息通知",17,"#FFFFFF",false)
            stephenCommonTopTitleView!!.setTitleRightText("全部已读",15,"#FFFFFF",false,stephenCommonTopTitleView!!.getTitleRightLp(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,16))
            // Passing -1 with true asks for all messages to be marked read. A row click passes one
            // message id with false instead.
            stephenCommonTopTitleView!!.setTitleRightClickListener(View.OnClickListener { getP()?.executeMsgDataRead(-1,true) })
        }
        setDefaultTopTitleLeftBack()

        //无数据布局的初始化
        val stephenCommonNoDataView = StephenCommonNoDataView(this@MessageNotifyActivity)
        stephenCommonNoDataView.setMainNoDataBgColorVal(ResourcesCompat.getColor(resources,R.color.transparent,null))
        stephenCommonNoDataView.setMainContainerBgColorVal(ResourcesCompat.getColor(resources,R.color.transparent,null))
        stephenCommonNoDataView.setCenterTextViewStr(getString(R.string.re_load_data), arrayOf(10,14),25,25,120,-1)
        stephenCommonNoDataView.setCenterTextSizeSpAndColorVal(14,Color.parseColor("#757575"))
        // Tapping the empty-data view calls autoRefresh, which fires the refresh listener and so
        // reloads from page 1.
        stephenCommonNoDataView.setOnNoDataViewClickListener(View.OnClickListener { mainRefreshLy.autoRefresh() })
        stephenCommonNoDataTool = StephenCommonNoDataTool(this@MessageNotifyActivity,stephenCommonNoDataView)
        val mainLp = LinearLayout.LayoutParams(-1,-1)
        val showTitleView = stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(mainRefreshLy)
        return stephenCommonNoDataView.initAndInjectNoDataViewForPartView(showTitleView,mainRecyclerV,mainRefreshLy,mainLp)
    }

    override fun initView() {
        super.initView()
        // The non-null assertion relies on getLayoutView having already created
        // stephenCommonTopTitleView.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)

        mainRefreshLy.setOnRefreshListener { reLoadMainListData(false) }
        mainRefreshLy.setOnLoadMoreListener {
            // The page number advances before the request. For example, once page 1 is shown,
            // load-more asks for page 2.
            curPageNum+=1
            loadMainListData(false)
        }

        //列表适配器的初始化
        mainDataList = mutableListOf()
        mAdapter = object : BaseQuickAdapter<MsgNotifyBean.MsgNotifyCoreBean, BaseViewHolder>(R.layout.item_message_notify,mainDataList) {
            override fun convert(holder:BaseViewHolder, item: MsgNotifyBean.MsgNotifyCoreBean) {
                holder.setText(R.id.titleT, item?.title ?: "未知")
                holder.setText(com.pelbevia.customtraffic.R.id.dateT, item?.createTime ?: "未知")
                holder.setText(com.pelbevia.customtraffic.R.id.contentT, item?.describe ?: "未知")
                // An isRead of 1 hides the red dot. A null isRead counts as 0, so that message is
                // shown as unread with the dot.
                if ((item?.isRead ?: 0) == 1) holder.setGone(com.pelbevia.customtraffic.R.id.msgRedPointV,true)
                else holder.setGone(com.pelbevia.customtraffic.R.id.msgRedPointV,false)
                // singleClick with 500 ms drops rapid repeat taps. Only unread items send a
                // single-read request, but every tap opens the target page, using -1 for any
                // missing ids.
                holder.getView<View>(R.id.mainSy).singleClick(500L) {
                    if ((item?.isRead ?: 0) == 0) getP()?.executeMsgDataRead(item?.id ?: 0, false)
                    CommonFun.checkJumpToPushOrMsgPage(this@MessageNotifyActivity, EntityPushInfo(item?.companyId ?: -1, item?.id ?: -1, item?.msgType ?: -1, item?.type ?: -1, msgContent = item?.dataContent), null)
                }
            }
        }
        mainRecyclerV.adapter = mAdapter

    }

    override fun initData() {
        super.initData()
        reLoadMainListData(true)
    }

    /*
     *重新加载主要列表数据，初始化加载、刷新和重新加载的时候需要重置加载的下标为1
     */
    override fun reLoadMainListData(isLoading:Boolean){
        // The page index is reset and the list cleared (and the adapter told) before the request,
        // because loadMainListData reads curPageNum and refreshShowMainData appends to mainDataList.
        curPageNum = 1
        mainDataList?.clear()
        mAdapter.notifyDataSetChanged()
        loadMainListData(isLoading)
    }

    /*
     *加载主要列表数据的方法
     */
    private fun loadMainListData(isLoading: Boolean){
        // Only the first load shows the refresh animation. autoRefreshAnimationOnly animates
        // without calling the refresh listener, so it does not trigger a second request.
        if (isLoading) mainRefreshLy.autoRefreshAnimationOnly()
        getP()?.loadMainListData(curPageNum)
    }

    /*
     *在请求数据返回之后，结束刷新的方法
     */
    private fun finishRefreshLoadMore(isNoMoreData:Boolean){
        mainRefreshLy.finishRefresh()
        if (isNoMoreData) mainRefreshLy.finishLoadMoreWithNoMoreData() else mainRefreshLy.finishLoadMore()
    }

    override fun refreshShowMainData(msgNotifyBean: MsgNotifyBean?) {
        // There is no more data when the response's pageNum is at most curPageNum. For example,
        // pageNum 3 at curPageNum 3 stops load-more, while curPageNum 2 keeps it open. A null bean
        // keeps load-more enabled, and a null pageNum counts as 0, which stops it.
        finishRefreshLoadMore(msgNotifyBean!=null && ((msgNotifyBean.pageNum ?: 0) <= curPageNum))
        // Rows are appended, never replaced. A refresh shows only fresh rows because
        // reLoadMainListData has already cleared the list.
        if (!msgNotifyBean?.rows.isNullOrEmpty()) mainDataList?.addAll(msgNotifyBean!!.rows!!)
        mAdapter.notifyDataSetChanged()
        // The check uses the whole accumulated list, so an empty later page does not bring back
        // the no-data view while earlier rows are still shown.
        val isNoData = mainDataList!!.size<=0
        stephenCommonNoDataTool.commonNoDataViewShow(0,isNoData,"消息数据为空!",null,true,null)
    }

}
