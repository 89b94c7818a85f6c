/*
 * Contract for the driver screen: the presenter loads driver work info and passes the
 * DriverWorkInfoBean to the view's refreshWorkMainInfo.
 */
package com.pelbevia.customtraffic.fragment.contract

import com.pelbevia.customtraffic.bean.DriverWorkInfoBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 司机端 界面 契约 接口
 */

interface MainDriverContract {

    interface IView : IViewContract {

        fun refreshWorkMainInfo(driverWorkInfoBean: DriverWorkInfoBean)

    }

    interface IPresenter : IPresenterContract {

        /**
         * loadMsg may be null, as on the first load.
         */
        fun loadMainDataInfo(loadMsg: String?)

    }

    interface IModel : IModelContract

}
