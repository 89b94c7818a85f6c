/*
 * Declares contracts for an order screen that is loaded from flag, msgId and comId rather than an
 * order id. The driver-accept and scheduler-reject actions then each take an order id, and the
 * reject also takes an Int cause.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.OrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: PushOrderContract
 * Descraption: 订单详情(指派成功或者车队承接)界面契约类
 */
interface PushOrderContract {

    interface IView : IViewContract {

        fun refreshShowMainData(orderDetails: OrderDetailsBean)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(flag: Int, msgId: Int, comId: Int)

        fun driverAcceptOrder(orderId: Int)

        fun schedulerRejectOrder(orderId: Int, cause: Int)
    }

    interface IModel : IModelContract
}
