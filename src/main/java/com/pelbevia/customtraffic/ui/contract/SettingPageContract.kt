/*
 * Declares contracts for one notification switch. The presenter's changeNotifySwitch takes the
 * wanted Boolean state, and the view's refreshNotifySwitch receives a Boolean to show. The model
 * body is empty.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: SettingPageContract
 * Descraption: 设置页面契约类
 */
interface SettingPageContract {

    interface IView : IViewContract {

        fun refreshNotifySwitch(isOpen: Boolean)

    }

    interface IPresenter : IPresenterContract {

        fun changeNotifySwitch(isOpen: Boolean)

    }

    interface IModel : IModelContract {
    }
}
