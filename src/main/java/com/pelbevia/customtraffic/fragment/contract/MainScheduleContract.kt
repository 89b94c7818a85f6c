/*
 * Contract for the schedule screen: the presenter loads ScheduleWorkInfoBean data and passes it to
 * the view's refreshWorkMainInfo.
 */
package com.pelbevia.customtraffic.fragment.contract

import com.pelbevia.customtraffic.bean.ScheduleWorkInfoBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 排班 界面 契约 接口
 */

interface MainScheduleContract {

    interface IView : IViewContract {

        fun refreshWorkMainInfo(scheduleWorkInfoBean: ScheduleWorkInfoBean)

    }

    interface IPresenter : IPresenterContract {

        /**
         * loadMsg is nullable, as in the driver screen's contract.
         */
        fun loadMainDataInfo(loadMsg: String?)

    }

    interface IModel : IModelContract

}
