/*
 * Declares contracts for a paged list. The presenter loads by page number. The view receives a
 * PosterUserBean that may be null, a total count, and an isNoMoreData flag that tells it whether
 * paging should stop.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.PosterUserBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: PromotionOrderContract
 * Descraption: 获客列表界面契约类
 */
interface PromotionOrderContract {
    interface IView : IViewContract {
        fun refreshShowMainData(posterUserBean: PosterUserBean?)

        fun refreshPosterCount(count: Int)

        fun finishRefreshLoadMore(isNoMoreData: Boolean)
    }

    interface IPresenter : IPresenterContract {
        fun loadMainListData(curPageNum: Int)
    }

    interface IModel : IModelContract
}
