/*
 * Holds three member-less contracts, so this screen's view, presenter and model rely only on what
 * IViewContract, IPresenterContract and IModelContract declare.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: SelectCalendarContract
 * Descraption:日历选择界面契约类
 */
interface SelectCalendarContract {

    interface IView : IViewContract

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
