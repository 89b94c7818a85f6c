/*
 * Declares contracts for an order detail screen. It loads one OrderDetailsBean by order id into
 * the view and can reject that order with an Int cause.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.OrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: OrderDetailsContract
 * Descraption: 订单详情界面契约类
 */
interface OrderDetailsContract {

    interface IView : IViewContract {

        fun refreshShowMainData(orderDetailsBean: OrderDetailsBean)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(orderId: Int)

        fun rejectOrder(orderId: Int, cause: Int)
    }

    interface IModel : IModelContract
}
