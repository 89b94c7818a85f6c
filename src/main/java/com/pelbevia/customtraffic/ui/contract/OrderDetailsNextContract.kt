package com.pelbevia.customtraffic.ui.contract

import com.amap.api.maps.model.LatLng
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: OrderDetailsNextContract
 * Descraption: 订单详情(待接单)下一步界面契约类
 */
interface OrderDetailsNextContract {

    interface IView : IViewContract {

        fun refreshShowMainData(orderDetails: OrderDetailsBean)

    }

    interface IPresenter : IPresenterContract {

        /**
         * Takes the current position (null when none yet) as an AMap LatLng along with the order
         * id. A null loadingMsg shows no loading dialog.
         */
        fun loadMainDataInfo(loadingMsg: String?, orderId: Int, locationgcj: LatLng?)

        fun checkTicket(orderId: Int)

        fun rejectOrder(orderId: Int, cause: Int)
    }

    interface IModel : IModelContract
}
