/*
 * Groups empty view, presenter and model contracts that only extend their mvp.ljb.kt bases and add
 * no members of their own.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: ChangeCarContract
 * Descraption: 更换班车 界面契约类
 */
interface ChangeCarContract {

    interface IView : IViewContract

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
