/*
 * Declares contracts for a screen that loads a dispatcher record by id, shows it through
 * refreshShowMainInfo and submits a new ticket count for the same dispatcher id.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ChangeTicketContract
 * Descraption: 旅程改签 界面契约类
 */
interface ChangeTicketContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean)
    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(dispatcherId: Int)

        /**
         * The signature sets no bound on ticketNum.
         */
        fun changeMainEdit(dispatcherId: Int, ticketNum: Int)
    }

    interface IModel : IModelContract
}
