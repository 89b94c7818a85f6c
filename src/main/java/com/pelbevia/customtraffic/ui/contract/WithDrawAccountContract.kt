/*
 * Declares contracts for a payout account screen. The presenter's changeWeChatBind takes weChat
 * and trueName Strings, and the view receives a LoginRegisterBean that may be null.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: WithDrawAccountContract
 * Descraption: 收款账号 界面契约类
 */
interface WithDrawAccountContract {
    interface IView : IViewContract {
        fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?)
    }

    interface IPresenter : IPresenterContract {
        fun changeWeChatBind(weChat: String, trueName: String)
    }

    interface IModel : IModelContract
}
