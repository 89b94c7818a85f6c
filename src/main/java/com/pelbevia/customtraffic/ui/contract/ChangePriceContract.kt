/*
 * Declares contracts for a screen that loads one dispatcher record by id and submits edited
 * amounts for it. The view receives the loaded NewOrderDetailsBean.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ChangePriceContract
 * Descraption: 修改售价和司机传车费用 界面契约类
 */
interface ChangePriceContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean)
    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(dispatcherId: Int)

        /**
         * All three amounts and subRate are Float, so callers must convert text input before
         * calling.
         */
        fun changeMainEdit(dispatcherId: Int, price: Float, driverPrice: Float, subRate: Float)
    }

    interface IModel : IModelContract
}
