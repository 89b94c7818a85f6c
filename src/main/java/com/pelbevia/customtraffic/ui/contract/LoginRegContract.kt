/*
 * Declares contracts for a login or registration screen driven by phone number strings. The
 * presenter sends a validation code, handles the protocol click and submits login or registration,
 * while the view receives a seconds value and a Boolean check state.
 */
package com.pelbevia.customtraffic.ui.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: LoginRegContract
 * Descraption: 登录/注册界面契约类
 */
interface LoginRegContract {

    interface IView : IViewContract {

        fun refreshValidateCode(showSecond: Int)

        fun changeProtocolCheck(isCheck: Boolean)

    }

    interface IPresenter : IPresenterContract {

        fun sendValidateCode(phoneStr: String)

        fun clickProtocol()

        fun loginOrRegisterUser(phoneStr: String, validateStr: String, rePhoneStr: String)

    }

    interface IModel : IModelContract
}
