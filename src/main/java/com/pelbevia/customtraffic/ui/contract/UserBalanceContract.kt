/*
 * Declares contracts where the presenter's getLoginUserInfo takes no arguments and the view's
 * refreshUserBalance receives a whole LoginRegisterBean rather than a single balance value. The
 * model adds nothing.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: UserBalanceContract
 * Descraption: 我方余额界面契约类
 */
interface UserBalanceContract {
    interface IView : IViewContract {
        fun refreshUserBalance(loginRegisterBean: LoginRegisterBean)
    }

    interface IPresenter : IPresenterContract {
        fun getLoginUserInfo()
    }

    interface IModel : IModelContract
}
