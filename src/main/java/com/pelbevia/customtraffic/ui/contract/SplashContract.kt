/*
 * Declares contracts whose only member is the presenter's no-argument goToDebugPage. The view and
 * model contracts add nothing to their bases.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: SplashContract
 * Descraption: 欢迎引导界面契约类
 */
interface SplashContract {
    interface IView : IViewContract

    interface IPresenter : IPresenterContract {
        fun goToDebugPage()
    }

    interface IModel : IModelContract
}
