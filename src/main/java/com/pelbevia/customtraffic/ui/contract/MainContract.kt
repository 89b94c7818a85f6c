/*
 * Declares contracts where the presenter exposes one no-argument initGetSysConfigData call and the
 * view one refreshCurServiceRole callback taking a LoginRegisterBean. The model adds nothing.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: MainContract
 * Descraption: 主界面契约类
 */
interface MainContract {
    interface IView : IViewContract {
        fun refreshCurServiceRole(loginRegisterBean: LoginRegisterBean)
    }

    interface IPresenter : IPresenterContract {
        fun initGetSysConfigData()
    }

    interface IModel : IModelContract
}
