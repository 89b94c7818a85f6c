/*
 * Declares contracts where only the view adds a member, refreshPosterCount taking a
 * PosterManCountBean. The presenter and model declare nothing beyond their mvp.ljb.kt bases.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.PosterManCountBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: PromotionStatisticsContract
 * Descraption: 获客统计界面契约类
 */
interface PromotionStatisticsContract {
    interface IView : IViewContract {
        fun refreshPosterCount(posterManCountBean: PosterManCountBean)
    }

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
