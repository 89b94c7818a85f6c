/*
 * Declares contracts whose only member is a view callback taking a SalePosterInfoBean, the same
 * bean InviteDriverContract uses. The presenter and model add nothing to their bases.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.SalePosterInfoBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: SalePosterContract
 * Descraption: 海报封面界面契约类
 */
interface SalePosterContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(salePosterInfoBean: SalePosterInfoBean)
    }

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
