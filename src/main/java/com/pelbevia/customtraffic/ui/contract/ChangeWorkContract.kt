/*
 * Declares contracts for a screen that loads a dispatcher record by id into the view and then
 * submits two switch states for that same dispatcher.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ChangeWorkContract
 * Descraption: 更换工作状态 界面契约类
 */
interface ChangeWorkContract {

    interface IView : IViewContract {
        fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean)
    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(dispatcherId: Int)

        /**
         * Both switch states travel as Int values rather than Boolean.
         */
        fun changeMainEdit(dispatcherId: Int, ownSwitchStatus: Int, retailSwitchStatus: Int)
    }

    interface IModel : IModelContract
}
