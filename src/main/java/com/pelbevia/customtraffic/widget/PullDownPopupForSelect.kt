/*
 * Shows a drop-down list popup in one of three modes chosen by curType: stations passed in through
 * param, four fixed sort rules, or order statuses. onCreate builds the row list, marks the
 * preselected row from param where the mode supports it, and binds an adapter that colours the
 * selected row and shows its check icon. A tap on a row only forwards the popup, the adapter, the
 * position, the item and the shared list to onSelectItemListener, which decides what happens next.
 */
package com.pelbevia.customtraffic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.PartShadowPopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.entity.EntityStatus
import mvp.ljb.kt.library.singleClick

@SuppressLint("ViewConstructor")
class PullDownPopupForSelect(
    context: Context,
    private val curType: Int,
    private val param: Any? = null,
    private val paramExt: Any? = null,
    private val onSelectItemListener: OnSelectItemListener? = null
) : PartShadowPopupView(context) {
    companion object {
        /**
         * Each call returns a new station entry with flag -1, so no single instance is shared
         * between lists.
         */
        fun newAllFlagStationBean() = SelectStationBean(-1, "全部")
    }

    /**
     * The layout must contain a view with id mainRecyclerV, because onCreate looks it up.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_common_select

    private lateinit var mainRecyclerV: RecyclerView
    /**
     * This stays null when curType matches no SelectType constant; the adapter and the listener
     * receive this same list object.
     */
    private var mainDataList: MutableList<Any>? = null
    /**
     * This is lateinit so the click handlers built in convert can pass the adapter itself to the
     * listener.
     */
    private lateinit var mAdapter: BaseQuickAdapter<Any, BaseViewHolder>
    override fun onCreate() {
        super.onCreate()
        mainRecyclerV = findViewById(R.id.mainRecyclerV)
        mainRecyclerV.layoutManager = LinearLayoutManager(context)
        when (curType) {
            SelectType.TypeStation -> {
                mainDataList = mutableListOf()
                if (param is ArrayList<*>) {
                    // The cast does not check the elements; any element that is not a
                    // SelectStationBean is drawn as UNKNOWN in convert.
                    mainDataList!!.addAll(param as ArrayList<Any>)
                }
            }
            SelectType.TypeSortRule -> {
                mainDataList = mutableListOf(
                    EntityStatus(1, "出发时间最早"),
                    EntityStatus(2, "出发时间最晚"),
                    EntityStatus(3, "下单时间最早"),
                    EntityStatus(4, "下单时间最晚"))
                if (param is Int) {
                    mainDataList?.forEach {
                        if (it is EntityStatus) {
                            // Only the entry whose valFlag equals param is marked, and every other
                            // entry is cleared. For example, param 3 selects the third rule. A
                            // non-Int param leaves every entry as the constructor made it.
                            it.isSelect = param is Int && it.valFlag == param
                        }
                    }
                }
            }
            SelectType.TypeStatus -> {
                // When paramExt is 0, the entry with flag 3 is left out, giving six rows. Any
                // other value, including null, gives seven.
                mainDataList = if (paramExt is Int && paramExt == 0) {//paramExt 为 0 时不显示司机退单
                    mutableListOf(
                        EntityStatus(-2, "全部状态"),
                        EntityStatus(0, "待接单"),
                        EntityStatus(1, "已接单"),
                        EntityStatus(2, "已拒单"),
                        EntityStatus(4, "乘客取消"),
                        EntityStatus(5, "已完成"))
                } else {
                    mutableListOf(
                        EntityStatus(-2, "全部状态"),
                        EntityStatus(0, "待接单"),
                        EntityStatus(1, "已接单"),
                        EntityStatus(2, "已拒单"),
                        EntityStatus(3, "司机退单"),
                        EntityStatus(4, "乘客取消"),
                        EntityStatus(5, "已完成"))
                }
                if (param is Int) {
                    mainDataList?.forEach {
                        if (it is EntityStatus) {
                            it.isSelect = param is Int && it.valFlag == param
                        }
                    }
                }
            }
        }
        // Every mode uses the same row layout; only the text source differs between station and
        // status items.
        mAdapter = object : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_station_select,
            mainDataList) {
            override fun convert(holder: BaseViewHolder, item: Any) {
                when (curType) {
                    SelectType.TypeStation -> {
                        if (item is SelectStationBean) {
                            holder.setText(R.id.nameT, item.stopName)
                            holder.setTextColor(
                                R.id.nameT,
                                if (item.isSelect) Color.parseColor("#508CEE") else Color.parseColor("#000000"))
                            holder.setGone(R.id.selectImgV, !item.isSelect)
                            val view = holder.getView<View>(R.id.itemRy)
                            view.singleClick(500) {
                                // layoutPosition is read when the tap happens, not when the row is
                                // bound, so the position fits the list at tap time. The popup
                                // never changes isSelect after onCreate; the listener must do that
                                // on mainDataList and refresh through mAdapter.
                                onSelectItemListener?.onSelectItem(this@PullDownPopupForSelect, mAdapter, holder.layoutPosition, item, mainDataList!!)
                            }
                        } else {
                            holder.setText(R.id.nameT, "UNKNOWN")
                        }
                    }
                    SelectType.TypeSortRule, SelectType.TypeStatus -> {
                        if (item is EntityStatus) {
                            holder.setText(R.id.nameT, item.showStr)
                            holder.setTextColor(
                                R.id.nameT,
                                if (item.isSelect) Color.parseColor("#508CEE") else Color.parseColor("#000000"))
                            holder.setGone(R.id.selectImgV, !item.isSelect)
                            val view = holder.getView<View>(R.id.itemRy)
                            view.singleClick(500) {
                                onSelectItemListener?.onSelectItem(this@PullDownPopupForSelect, mAdapter, holder.layoutPosition, item, mainDataList!!)
                            }
                        } else {
                            holder.setText(R.id.nameT, "UNKNOWN")
                        }
                    }
                }
            }
        }
        mainRecyclerV.adapter = mAdapter
    }

    /**
     * These are the only values onCreate and convert handle for curType.
     */
    object SelectType {
        const val TypeStation = 0
        const val TypeSortRule = 1
        const val TypeStatus = 2
    }

    /**
     * The popup view is passed in so the listener can dismiss it after it handles a selection.
     */
    interface OnSelectItemListener {
        fun onSelectItem(
            popupView: BasePopupView,
            mAdapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            position: Int,
            item: Any?,
            mainDataList: MutableList<Any>
        );
    }
}
