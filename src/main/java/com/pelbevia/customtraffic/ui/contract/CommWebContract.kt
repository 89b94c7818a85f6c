/*
 * Bundles view, presenter and model contracts that only inherit their mvp.ljb.kt bases, so the
 * screen declares no callbacks or requests.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: CommWebContract
 * Descraption: 通用WEB 契约类
 */
interface CommWebContract {

    interface IView : IViewContract

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
