/*
 * Declares contracts for a filtered, paged order list. The presenter loads pages using orderFlag,
 * search text, acceptance status, stop list, sort rule and an optional dispatcher id. It also
 * rejects or checks single orders and fetches station choices. The view reloads its list, shows an
 * OrderInfoListBean that may be null, or opens a station popup tagged with typeFlag whose list may
 * be null.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.OrderInfoListBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import java.util.ArrayList
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: OrderListContract
 * Descraption: 主界面订单 界面契约类
 */
interface OrderListContract {
    interface IView : IViewContract {
        fun reLoadMainListData(isLoading: Boolean)

        fun refreshShowMainData(orderInfoListBean: OrderInfoListBean?)

        fun showStationSelectPopup(typeFlag: Int, selectStationBeans: ArrayList<SelectStationBean>?)
    }

    interface IPresenter : IPresenterContract {
        fun loadMainListData(orderFlag: Int, curPageNum: Int, phoneOrName: String?,
                             acceptStatus: Int, stopListStr: String?, sortRule: Int, dispatcherId: Int?)

        fun rejectOrder(orderFlag: Int, orderId: Int, cause: Int)

        fun loadStationSelectDataShow(orderFlag: Int, typeFlag: Int, isInitLoad: Boolean)

        fun checkTicket(orderId: Int)
    }

    interface IModel : IModelContract
}
