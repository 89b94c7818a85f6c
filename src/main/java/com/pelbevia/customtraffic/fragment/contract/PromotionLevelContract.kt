/*
 * Contract for the second-level promoter list: the presenter loads one page of users, sorted by
 * type and order and filtered by nickname, and the view shows the data and ends its refresh or
 * load-more state.
 */
package com.pelbevia.customtraffic.fragment.contract

import android.os.Bundle

import com.pelbevia.customtraffic.bean.PosterStatisUserBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 二级推广员 界面 契约 接口
 */

interface PromotionLevelContract {

    interface IView : IViewContract {

        fun refreshShowMainData(posterUserBean: PosterStatisUserBean?)

        fun finishRefreshLoadMore(isNoMoreData: Boolean)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainListData(bundle: Bundle?, curPageNum: Int, sortType: Int, sort: String, nickName: String)

    }

    interface IModel : IModelContract

}
