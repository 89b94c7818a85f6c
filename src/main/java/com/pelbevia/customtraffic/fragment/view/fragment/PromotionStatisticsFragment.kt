/*
 * Shows a pageable, sortable and searchable list of per-user promotion figures, wrapped so that a
 * no-data view appears when the list is empty. Each request goes through loadMainListData to the
 * presenter with the page number, the chosen sort header index, that header's direction tag and
 * the search text. Each reply comes back through refreshShowMainData, which fills the shared
 * mainDataList behind the adapter and ends the refresh or load-more state. Pull-to-refresh, sort
 * clicks, text edits and the search key all restart from page 1 through reLoadMainListData, while
 * load-more moves to the next page. mAdapter is lateinit and set in initData, so no reload may run
 * before initData.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.PosterStatisUserBean
import com.pelbevia.customtraffic.bean.PosterStatisUserBean.PosterStatisUser
import com.pelbevia.customtraffic.fragment.contract.PromotionLevelContract
import com.pelbevia.customtraffic.fragment.presenter.PromotionLevelPresenter
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool

import library.StephenCommonNoDataView

import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime
import mvp.ljb.kt.library.util.QMUIKeyboardHelper

class PromotionStatisticsFragment : BaseMvpFragment<PromotionLevelContract.IPresenter>(), PromotionLevelContract.IView {

    /**
     * Direction of the group header: 0 until it is first clicked, then 1 for ascending or 2 for
     * descending.
     */
    private var sortGroupFlag = 0

    /**
     * Direction of the money header, using the same 0, 1 and 2 values as sortGroupFlag.
     */
    private var sortMoneyFlag = 0

    /**
     * Direction of the order header, using the same 0, 1 and 2 values as sortGroupFlag.
     */
    private var sortOrderFlag = 0

    /**
     * Index of the active sort header (0 group, 1 money, 2 order), sent as is to the presenter; it
     * starts at the group header.
     */
    private var curSortFlag = 0

    /**
     * Page to request; reset to 1 by every reload and raised by load-more.
     */
    private var curPageNum = 1

    private lateinit var stephenCommonNoDataTool: StephenCommonNoDataTool

    /**
     * Backing list handed to the adapter in initData, so clearing or filling it changes what the
     * adapter shows after a notify.
     */
    private var mainDataList: MutableList<PosterStatisUser?>? = null

    private lateinit var mAdapter: BaseQuickAdapter<PosterStatisUser?, BaseViewHolder>

    override fun registerPresenter(): Class<PromotionLevelPresenter> {

        return PromotionLevelPresenter::class.java

    }

    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * Inflates the fragment layout and returns it wrapped by the no-data view, which takes the
     * place given by the seizeSeatV and contentFy ids.
     */
    override fun getLayoutView(): View {
        val stephenNoDataView = StephenCommonNoDataView(activity!!)
        val parentLy = LayoutInflater.from(activity!!).inflate(R.layout.fragment_promotion_statistics, null)
        stephenNoDataView.apply {
            setMainNoDataBgColorVal(ResourcesCompat.getColor(resources, R.color.transparent, null))
            setMainContainerBgColorVal(ResourcesCompat.getColor(resources, R.color.transparent, null))
            setCenterTextViewStr(getString(R.string.no_data_hint),
                    arrayOf(10, 14), 25, 25, 120, -1)
            setCenterTextSizeSpAndColorVal(14, Color.parseColor("#757575"))
            setOnShowHideEventDefaulter(parentLy.findViewById(R.id.seizeSeatV))
            // Tapping the no-data view starts a refresh with animation, which runs the refresh
            // listener and so reloads page 1.
            setOnNoDataViewClickListener {
                val refreshLy = requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)
                refreshLy?.autoRefresh()
            }
        }

        stephenCommonNoDataTool = StephenCommonNoDataTool(activity!!, stephenNoDataView)
        val layoutParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        return stephenNoDataView.initAndInjectNoDataViewForPartView(
            parentLy,
            R.id.seizeSeatV, R.id.contentFy, layoutParam
        )
    }

    override fun initView() {
        super.initView()
        StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortGroupT), R.drawable.icon_sort_none, 10, 10, 2, 5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortMoneyT), R.drawable.icon_sort_none, 10, 10, 2, 5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortOrderT), R.drawable.icon_sort_none, 10, 10, 2, 5)

        val refreshLy = requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)
        // Load more is on, so the load-more listener below fetches the next page.
        refreshLy.setEnableLoadMore(true)
        val mainRecyclerV = requireView().findViewById<RecyclerView>(R.id.mainRecyclerV)
        mainRecyclerV.layoutManager = LinearLayoutManager(context)

        refreshLy?.let {
            it.setOnRefreshListener { _ ->
                reLoadMainListData(false)
            }
            // The page is raised before the request, so the reply is appended rather than
            // replacing the list.
            it.setOnLoadMoreListener { _ ->
                curPageNum++
                loadMainListData(false)
            }
        }

        // Each sort header ignores repeated clicks within 500 ms and toggles between asc and desc
        val sortGroupT = requireView().findViewById<TextView>(R.id.sortGroupT)
        sortGroupT.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // The Checkable check lets a Checkable view bypass the 500 ms guard.
            if (currentTime - sortGroupT.getLastClickTime() > 500 || it is Checkable) {
                sortGroupT.setLastClickTime(currentTime)
                changeSortSelectOp(0)
                // Direction cycle: from 0 the first click gives 2 (desc), then 1 (asc), then 2
                // again.
                sortGroupFlag = if (2 == sortGroupFlag) 1 else 2
                requireView().findViewById<TextView>(R.id.sortGroupT).tag = if (1 == sortGroupFlag) "asc" else "desc"
                StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortGroupT),
                    if (1 == sortGroupFlag) R.drawable.icon_sort_acs else R.drawable.icon_sort_desc,
                    10, 10, 2, 5)
                // Changing sort order restarts from page 1 and shows the refresh animation.
                reLoadMainListData(true)
            }
        }

        val sortMoneyT = requireView().findViewById<TextView>(R.id.sortMoneyT)
        sortMoneyT.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - sortMoneyT.getLastClickTime() > 500 || it is Checkable) {
                sortMoneyT.setLastClickTime(currentTime)
                // Same flow as the group header, with index 1 and sortMoneyFlag.
                changeSortSelectOp(1)
                sortMoneyFlag = if (2 == sortMoneyFlag) 1 else 2
                requireView().findViewById<TextView>(R.id.sortMoneyT).tag = if (1 == sortMoneyFlag) "asc" else "desc"
                StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortMoneyT),
                    if (1 == sortMoneyFlag) R.drawable.icon_sort_acs else R.drawable.icon_sort_desc,
                    10, 10, 2, 5)
                reLoadMainListData(true)
            }
        }

        val sortOrderT = requireView().findViewById<TextView>(R.id.sortOrderT)
        sortOrderT.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - sortOrderT.getLastClickTime() > 500 || it is Checkable) {
                sortOrderT.setLastClickTime(currentTime)
                // Same flow as the group header, with index 2 and sortOrderFlag.
                changeSortSelectOp(2)
                sortOrderFlag = if (2 == sortOrderFlag) 1 else 2
                requireView().findViewById<TextView>(R.id.sortOrderT).tag = if (1 == sortOrderFlag) "asc" else "desc"
                StephenToolUtils.setTextViewAroundDrawable(activity!!, requireView().findViewById(R.id.sortOrderT),
                    if (1 == sortOrderFlag) R.drawable.icon_sort_acs else R.drawable.icon_sort_desc,
                    10, 10, 2, 5)
                reLoadMainListData(true)
            }
        }

        requireView().findViewById<EditText>(R.id.searchE).addTextChangedListener(object : TextWatcher{

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every text change reloads page 1 without the refresh animation, so each keystroke
            // sends a new request.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                reLoadMainListData(false)
            }

        })

        // Only the search action key is consumed here, with a reload that shows the animation;
        // other actions return false and are left to the default handling.
        requireView().findViewById<EditText>(R.id.searchE).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                reLoadMainListData(true)
                true
            } else
                false
        }

        // After 500 ms the keyboard is hidden for the search field, if the fragment still has a
        // view by then.
        Handler().postDelayed({
            view?.let { QMUIKeyboardHelper.hideKeyboard(it.findViewById(R.id.searchE)) }
        }, 500)
    }

    override fun initData() {
        super.initData()
        mainDataList = mutableListOf()
        val mainRecyclerV = requireView().findViewById<RecyclerView>(R.id.mainRecyclerV)
        mAdapter = object : BaseQuickAdapter<PosterStatisUser?, BaseViewHolder>(R.layout.item_promotion_statistics, mainDataList){

            // Fills one row; a null item still binds, and its money and count text then read
            // "null" through string templates.
            override fun convert(helper: BaseViewHolder, item: PosterStatisUser?) {
                Glide.with(context).load("http://images.example/v2/imgfile/getImg/${item?.img}")
                    .apply(RequestOptions().error(R.drawable.pic_load_fail).placeholder(R.drawable.pic_default_head))
                    .into(helper.getView<ImageView>(R.id.userHeadImgV))
                helper.setText(R.id.userNameT, item?.nickName)
                helper.setText(R.id.showMoneyT, "${item?.orderMoney}")
                helper.setText(R.id.showResultT, "${item?.orderNums}")
            }

        }
        mainRecyclerV.adapter = mAdapter
        // First load of page 1, with the refresh animation.
        reLoadMainListData(true)
    }

    /**
     * isLoading only chooses whether the refresh animation is shown; the request is the same
     * either way.
     */
    private fun reLoadMainListData(isLoading: Boolean){
        curPageNum = 1
        // The list is emptied before the request, and the adapter is told at once.
        mainDataList?.clear()
        mAdapter.notifyDataSetChanged()
        loadMainListData(isLoading)
    }

    /**
     * Sends one request for curPageNum; the reply arrives later through refreshShowMainData.
     */
    private fun loadMainListData(isLoading: Boolean){
        if (isLoading){
            val refreshLy = requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)
            // Plays the refresh animation only, without running the refresh listener, so this
            // request is not sent twice.
            refreshLy?.autoRefreshAnimationOnly()
        }

        // The sort direction of the selected header is kept in its tag
        val sortStr = when(curSortFlag) {
            // A header that was never clicked has no tag, so the direction is sent as an empty
            // string; for example, on first load curSortFlag is 0 and sortStr is "".
            0 -> requireView().findViewById<TextView>(R.id.sortGroupT)?.tag as String? ?: ""
            1 -> requireView().findViewById<TextView>(R.id.sortMoneyT)?.tag as String? ?: ""
            2 -> requireView().findViewById<TextView>(R.id.sortOrderT)?.tag as String? ?: ""
            else -> ""
        }
        val keywordsStr =
            requireView().findViewById<EditText>(R.id.searchE)?.text?.toString() ?: ""
        // Sends the fragment arguments along with the paging, sort and keyword values.
        getP()?.loadMainListData(arguments, curPageNum, curSortFlag, sortStr, keywordsStr)
    }

    /**
     * Always ends the refresh; load-more ends either normally or in the no-more-data state.
     */
    override fun finishRefreshLoadMore(isNoMoreData: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishRefresh()
        if (isNoMoreData)
            requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishLoadMoreWithNoMoreData()
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.mainRefreshLy)?.finishLoadMore()
    }

    override fun refreshShowMainData(posterUserBean: PosterStatisUserBean?) {
        // No more data when the reply's pageNum is not above the current page: for example,
        // pageNum 3 on page 3 stops load-more, while pageNum 5 on page 3 keeps it on. A null
        // pageNum counts as 0 and so also stops it; a null reply leaves load-more on.
        finishRefreshLoadMore(posterUserBean != null && (posterUserBean.pageNum ?: 0) <= curPageNum)
        // A page-1 reply replaces the list, so the replies of several quick searches do not add
        // up. Null or empty rows add nothing, but the adapter and the no-data view are still
        // refreshed.
        if (curPageNum == 1) mainDataList?.clear()
        if (posterUserBean?.rows?.isNotEmpty() == true) {
            mainDataList?.addAll(posterUserBean.rows!!)
        }
        mAdapter.notifyDataSetChanged()
        stephenCommonNoDataTool.apply {
            // Shows the no-data view with a fixed message whenever the list is still empty after
            // this reply.
            commonNoDataViewShow(0, mainDataList!!.size <= 0, "推广统计数据为空!", null, true)
        }
    }

    /**
     * Records the active header and colours it black, with the other two grey; a click on the
     * header that is already active returns early and changes nothing.
     */
    private fun changeSortSelectOp(curFlag: Int){
        if (curSortFlag == curFlag) return
        curSortFlag = curFlag
        when(curFlag){
            0 -> {
                requireView().findViewById<TextView>(R.id.sortGroupT).setTextColor(ResourcesCompat.getColor(resources, R.color.qmui_config_color_pure_black, null))
                requireView().findViewById<TextView>(R.id.sortMoneyT).setTextColor(Color.parseColor("#666666"))
                requireView().findViewById<TextView>(R.id.sortOrderT).setTextColor(Color.parseColor("#666666"))
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.sortMoneyT).setTextColor(ResourcesCompat.getColor(resources, R.color.qmui_config_color_pure_black, null))
                requireView().findViewById<TextView>(R.id.sortGroupT).setTextColor(Color.parseColor("#666666"))
                requireView().findViewById<TextView>(R.id.sortOrderT).setTextColor(Color.parseColor("#666666"))
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.sortOrderT).setTextColor(ResourcesCompat.getColor(resources, R.color.qmui_config_color_pure_black, null))
                requireView().findViewById<TextView>(R.id.sortGroupT).setTextColor(Color.parseColor("#666666"))
                requireView().findViewById<TextView>(R.id.sortMoneyT).setTextColor(Color.parseColor("#666666"))
            }
        }
    }
}
