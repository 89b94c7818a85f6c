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
         * isDay is the all-day flag and frequencySend the frequency. Times are
         * plain strings, so callers must keep one format.
         */
        fun changeMainEdit(flag: Int, dispatcherId: Int, startTime: String?, endTime: String?,
                           isDay: String? = null, frequencySend: String? = null)
    }

    interface IModel : IModelContract
}
