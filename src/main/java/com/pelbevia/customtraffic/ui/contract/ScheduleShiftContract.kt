/*
 * Groups view, presenter and model contracts that add no members, each only extending its
 * IViewContract, IPresenterContract or IModelContract base.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ScheduleShiftContract
 * Descraption: 排班 界面契约类
 */
interface ScheduleShiftContract {

    interface IView : IViewContract

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
