/*
 * Contract for the schedule shift list: the presenter loads pages of shifts filtered by a type
 * value and by start and end stop strings. It also loads station options for a given typeFlag,
 * which the view shows in a selection popup.
 */
package com.pelbevia.customtraffic.fragment.contract

import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 排班 班次信息 界面 契约 接口
 */

interface ScheduleShiftContract {

    interface IView : IViewContract {

        fun refreshShowMainData(scheduleShiftBeans: ScheduleShiftBean?)

        fun showStationSelectPopup(typeFlag: Int, selectStationBeans: ArrayList<SelectStationBean>)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainListData(curPageNum: Int, typeVal: Int, startStopStr: String, endStopStr: String)

        fun loadStationSelectDataShow(typeFlag: Int, isInitLoad: Boolean)

    }

    interface IModel : IModelContract

}
