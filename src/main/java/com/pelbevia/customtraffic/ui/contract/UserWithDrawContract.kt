/*
 * Declares contracts for a withdrawal screen. The view shows user info and a withdrawal rule, both
 * possibly null, and can be handed a full balance as a Float. The presenter exposes a no-argument
 * all-balance action, a load keyed by a Float, and a commit.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.WithDrawRuleBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: UserWithDrawContract
 * Descraption: 我要提现 界面契约类
 */
interface UserWithDrawContract {
    interface IView : IViewContract {
        fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?)

        fun refreshWithDrawRule(withDrawRuleBean: WithDrawRuleBean?)

        fun allBalanceToWithDraw(allBalance: Float)
    }

    interface IPresenter : IPresenterContract {
        fun clickAllBalanceToWithDraw()

        fun loadMainInfoData(paramMoney: Float)

        /**
         * The commit takes the Float paramMoney together with String weiXinAccount and money
         * values, so the amount arrives in two forms.
         */
        fun startCommitWithDrawApply(paramMoney: Float, weiXinAccount: String, money: String)
    }

    interface IModel : IModelContract
}
