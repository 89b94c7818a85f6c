/*
 * Declares contracts for a paged list, returned as a ScheduleShiftBean, filtered by start stop,
 * end stop and leave date, all passed as non-null Strings. The presenter also loads station
 * choices by typeFlag. The view shows these in a popup whose list is non-null, unlike the nullable
 * list in OrderListContract.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import java.util.ArrayList
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: PlanManageContract
 * Descraption: 主界面发车计划 界面契约类
 */
interface PlanManageContract {
    interface IView : IViewContract {
        fun reLoadMainListData(isLoading: Boolean)

        fun refreshShowMainData(scheduleShiftBean: ScheduleShiftBean?)

        fun showStationSelectPopup(typeFlag: Int, selectStationBeans: ArrayList<SelectStationBean>)
    }

    interface IPresenter : IPresenterContract {
        fun loadMainListData(curPageNum: Int, startStopStr: String, endStopStr: String, leaveDate: String)

        fun loadStationSelectDataShow(typeFlag: Int, isInitLoad: Boolean)
    }

    interface IModel : IModelContract
}
