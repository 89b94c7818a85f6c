/*
 * Declares contracts where the presenter's loadMainInfoData takes a loading message that may be
 * null, and the view's refreshUserCommission receives a PromotionMoneyBean. The model contract
 * adds nothing beyond its mvp.ljb.kt base.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.PromotionMoneyBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: UserCommissionContract
 * Descraption: 与佣金相关主页 界面契约类
 */
interface UserCommissionContract {
    interface IView : IViewContract {
        fun refreshUserCommission(promotionMoneyBean: PromotionMoneyBean)
    }

    interface IPresenter : IPresenterContract {
        /**
         * 查询会员信息获取佣金信息
         */
        fun loadMainInfoData(loadingMsg: String?)
    }

    interface IModel : IModelContract
}
