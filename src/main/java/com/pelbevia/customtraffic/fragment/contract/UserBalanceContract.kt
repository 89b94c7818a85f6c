/*
 * Contract for the balance screen: the presenter loads one page of balance records, given an
 * optional Bundle and a page number, and the view shows them and ends its refresh or load-more
 * state.
 */
package com.pelbevia.customtraffic.fragment.contract

import android.os.Bundle

import com.pelbevia.customtraffic.bean.UserBalanceListBean

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * desc: 余额界面 契约 接口
 */

interface UserBalanceContract {

    interface IView : IViewContract {

        fun refreshShowMainData(userBalanceListBean: UserBalanceListBean?)

        fun finishRefreshLoadMore(isNoMoreData: Boolean)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainListData(bundle: Bundle?, curPageNum: Int)

    }

    interface IModel : IModelContract

}
