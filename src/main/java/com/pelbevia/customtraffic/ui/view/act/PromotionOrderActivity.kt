/*
 * Shows a paged list of promotion orders under a custom title bar, with a no-data view laid over
 * part of the layout. getLayoutView builds the title bar and the no-data view, initView wires
 * pull-to-refresh and load-more to the presenter, and initData creates the adapter and asks for
 * the first page. The presenter answers through refreshShowMainData, which appends rows, ends the
 * refresh or load-more state and shows the no-data view when the list is empty, and through
 * refreshPosterCount, which fills the count label. curPageNum is shared by load-more, which raises
 * it, and by reloads, which set it back to 1.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.PosterUserBean
import com.pelbevia.customtraffic.ui.contract.PromotionOrderContract
import com.pelbevia.customtraffic.ui.presenter.PromotionOrderPresenter
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool
import kotlinx.android.synthetic.main.activity_promotion_order.*
import library.StephenCommonNoDataView
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpFragmentActivity

class PromotionOrderActivity : BaseMvpFragmentActivity<PromotionOrderContract.IPresenter>(),
    PromotionOrderContract.IView {
    override fun registerPresenter(): Class<PromotionOrderPresenter> {
        return PromotionOrderPresenter::class.java
    }

    /**
     * Builds the whole screen: the title bar is created here, and initView later reads its
     * topTitleId. The view returned is the layout wrapped by the no-data view, not the bare
     * content view. If the title bar does not return an injected view, a NullPointerException is
     * thrown.
     */
    override fun getLayoutView(): View {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let { titleView ->
            titleView.setTitleBgColor(Color.parseColor("#484C5C"))
            titleView.setTitleLeftIcon(
                R.drawable.icon_back_btn, titleView.getTitleLeftLp(
                    22, 22, 15
                )
            )
            titleView.setTitleCenterText("推广订单", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        val noDataViewNew =
            StephenCommonNoDataView(
                this
            )
        noDataViewNew.setMainNoDataBgColorVal(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )
        noDataViewNew.setMainContainerBgColorVal(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )
        noDataViewNew.setCenterTextViewStr(
            getString(R.string.no_data_hint),
            arrayOf(10, 14),
            25,
            25,
            120,
            Color.WHITE
        )
        noDataViewNew.setCenterTextSizeSpAndColorVal(14, Color.parseColor("#FF757575"))
        val contentView = stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(
            R.layout.activity_promotion_order
        )
            ?: throw NullPointerException()
        noDataViewNew.setOnShowHideEventDefaulter(contentView.findViewById(R.id.seizeSeatV))
        noDataViewNew.setOnNoDataViewClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the empty-data view starts a normal refresh, which goes through
                // onRefresh and so reloads from page 1.
                mainRefreshLy?.autoRefresh()
            }
        })
        stephenCommonNoDataTool = StephenCommonNoDataTool(
            this,
            noDataViewNew
        )
        return noDataViewNew.initAndInjectNoDataViewForPartView(
            contentView,
            com.pelbevia.customtraffic.R.id.seizeSeatV,
            R.id.contentFy,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
    }

    override fun initView() {
        super.initView()

        // Needs the title bar built in getLayoutView; if it is missing, a NullPointerException is
        // thrown here.
        initStatusBar(
            stephenCommonTopTitleView?.topTitleId
                ?: throw NullPointerException()
        )

        mainRecyclerV.layoutManager = LinearLayoutManager(this)

        mainRefreshLy?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                reLoadMainListData(true)
            }
        })

        mainRefreshLy?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number is raised before the request, so it always holds the page last
                // asked for; for example, after page 1 the next load-more asks for page 2.
                getP()?.loadMainListData(
                    ++curPageNum
                )
            }
        })
    }
    /**
     * Page last requested from the presenter; refreshShowMainData compares the reply against it.
     */
    private var curPageNum = 1

    override fun initData() {
        super.initData()

        mainDataList = arrayListOf()

        // The adapter is given mainDataList itself, so rows added to or cleared from that list
        // appear once notifyDataSetChanged is called.
        mAdapter = object : BaseQuickAdapter<PosterUserBean.PosterUserInfo?, BaseViewHolder>(R.layout.item_promotion_order,mainDataList) {

            override fun convert(holder: BaseViewHolder, item: PosterUserBean.PosterUserInfo?) {
               // A placeholder head image shows while loading and an error image if loading fails;
               // a null item or img still builds a URL, ending in the text "null".
               Glide.with(context).load("http://images.example/v2/imgfile/getImg/" + item?.img).apply(
                    RequestOptions().error(R.drawable.pic_load_fail)
                        .placeholder(R.drawable.pic_default_head)
                ).into(holder.getView(com.pelbevia.customtraffic.R.id.userHeadImgV))
                // Kotlin's toString on a null value gives the text "null", so missing fields show
                // that word rather than an empty cell.
                holder.setText(com.pelbevia.customtraffic.R.id.userNameT,item?.nickName.toString())
                holder.setText(R.id.showDateT,item?.updateTime.toString())
                holder.setText(R.id.showMoneyT,item?.rateMoney.toString())
                // Status 1 shows success and 2 shows failure; any other value, including null,
                // shows the pending-share text.
                when(item?.status){
                    1->holder.setText(R.id.showResultT,"推广成功")
                    2->holder.setText(R.id.showResultT,"推广失败")
                    else->holder.setText(R.id.showResultT,"待分润")
                }
                // Only status 1 rows get black text with a red result; every other status greys
                // out all four fields.
                if(1 == item?.status){
                    holder.setTextColor(com.pelbevia.customtraffic.R.id.userNameT,Color.parseColor("#000000"))
                    holder.setTextColor(R.id.showDateT,Color.parseColor("#000000"))
                    holder.setTextColor(R.id.showMoneyT,Color.parseColor("#000000"))
                    holder.setTextColor(R.id.showResultT,Color.parseColor("#FF5E5E"))
                } else {
                    holder.setTextColor(com.pelbevia.customtraffic.R.id.userNameT,Color.parseColor("#B3B3B3"))
                    holder.setTextColor(R.id.showDateT,Color.parseColor("#B3B3B3"))
                    holder.setTextColor(R.id.showMoneyT,Color.parseColor("#B3B3B3"))
                    holder.setTextColor(R.id.showResultT,Color.parseColor("#B3B3B3"))
                }
            }

        }
        mainRecyclerV.adapter = mAdapter
        reLoadMainListData(true)
    }

    /**
     * Created in initData and shared by the adapter, reLoadMainListData, which clears it, and
     * refreshShowMainData, which appends to it.
     */
    private var mainDataList: MutableList<PosterUserBean.PosterUserInfo?>? = null
    private lateinit var mAdapter: BaseQuickAdapter<PosterUserBean.PosterUserInfo?,BaseViewHolder>
    private lateinit var stephenCommonNoDataTool: StephenCommonNoDataTool

    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * Ends the refresh and the load-more state on every reply, since the reply may answer either
     * one; when there is no more data, load-more stays disabled.
     */
    override fun finishRefreshLoadMore(isNoMoreData: Boolean) {
        mainRefreshLy?.finishRefresh()
        if(isNoMoreData){
            mainRefreshLy?.finishLoadMoreWithNoMoreData()
        } else {
            mainRefreshLy?.finishLoadMore()
        }
    }

    /**
     * With isLoading set, only the refresh animation is shown, so the refresh listener does not
     * fire again and a second page-1 request is not sent.
     */
    private fun reLoadMainListData(isLoading: Boolean) {
        if (isLoading) {
            mainRefreshLy?.autoRefreshAnimationOnly()
        }
        curPageNum = 1
        // The list is cleared (and the adapter told) before page 1 is requested, so the reply
        // replaces the old rows instead of adding to them.
        mainDataList?.clear()
        mAdapter.notifyDataSetChanged()
        getP()?.loadMainListData(
            curPageNum
        )
    }

    override fun refreshPosterCount(count: Int) {
        toDayNumT.text = count.toString()
    }

    /**
     * Replies where pageNum is not above curPageNum mean there is no more data: pageNum 3 with
     * curPageNum 3 stops load-more, while 2 with 3 allows it. A null reply counts as having more,
     * and a null pageNum counts as 0, so it means no more.
     */
    override fun refreshShowMainData(posterUserBean: PosterUserBean?) {
        val isNoMoreData = posterUserBean != null && (posterUserBean.pageNum
            ?: 0) <= curPageNum
        finishRefreshLoadMore(isNoMoreData)
        posterUserBean?.rows?.let { rows ->
            mainDataList?.addAll(rows)
        }
        mAdapter?.notifyDataSetChanged()

        // Shows the empty-data message when no rows remain after appending; otherwise the view is
        // hidden.
        stephenCommonNoDataTool?.commonNoDataViewShow(
            0,mainDataList?.size!! <= 0,
            "推广订单数据为空!",
            null,true,null
        )
    }


}
