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
         * routeId and scheduleId default to null and may be omitted. Times are plain strings, so
         * callers must keep one format.
         */
        fun changeMainEdit(flag: Int, dispatcherId: Int, startTime: String, endTime: String,
                           routeId: String? = null, scheduleId: String? = null)
    }

    interface IModel : IModelContract
}
