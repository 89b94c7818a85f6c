package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ChangeDateContract
 * Descraption: 修改时间 界面契约类
 */
interface ChangeDateContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean)
    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(dispatcherId: Int)

        /**
         * param0 is the all-day flag (isDay) and param1 the frequency (frequencySend). Times are
         * plain strings, so callers must keep one format.
         */
        fun changeMainEdit(flag: Int, dispatcherId: Int, startTime: String?, endTime: String?,
                           param0: String? = null, param1: String? = null)
    }

    interface IModel : IModelContract
}
