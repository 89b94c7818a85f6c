/*
 * Declares contracts where only the view adds a member, a callback taking a SalePosterInfoBean.
 * The presenter and model declare nothing beyond their mvp.ljb.kt bases.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.SalePosterInfoBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: InviteDriverContract
 * Descraption: 邀请司机界面契约类
 */
interface InviteDriverContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(salePosterInfoBean: SalePosterInfoBean)
    }

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
