/*
 * Contract for the mine screen: the presenter fetches login user info and commission info, and
 * passes each result to the view's matching refresh method.
 */
package com.pelbevia.customtraffic.fragment.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.PromotionMoneyBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 我的 界面 契约 接口
 */

interface MainMineContract {

    interface IView : IViewContract {

        /**
         * Accepts null; the shown presenter sends null from its fallback block.
         */
        fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?)

        fun refreshUserCommission(promotionMoneyBean: PromotionMoneyBean)

    }

    interface IPresenter : IPresenterContract {

        fun getLoginUserInfo()

        fun getCommissionInfo()

    }

    interface IModel : IModelContract

}
