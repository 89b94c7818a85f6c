/*
 * Presenter for the mine screen: on init it first shows the login info cached in Hawk, then
 * fetches fresh user info from the API, passes it to CommonFun.updateLoginUserInfo and refreshes
 * the view. Commission info is not fetched on init; it is loaded only when getCommissionInfo is
 * called.
 */
package com.pelbevia.customtraffic.fragment.presenter

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.PromotionMoneyBean
import com.pelbevia.customtraffic.fragment.contract.MainMineContract
import com.pelbevia.customtraffic.fragment.model.MainMineModel
import com.pelbevia.customtraffic.utils.CommonFun

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

/**
 * desc: 我的 界面 P层
 */

class MainMinePresenter : BaseMvpPresenter<MainMineContract.IView, MainMineContract.IModel>(), MainMineContract.IPresenter {

    override fun registerModel(): Class<MainMineModel> = MainMineModel::class.java

    override fun initMainData() {
        super.initMainData()
        // Falls back to an empty LoginRegisterBean when nothing is stored under keyLoginInfo, so
        // the view never gets null here.
        v?.refreshLoginUserInfo(Hawk.get<LoginRegisterBean>("keyLoginInfo") ?: LoginRegisterBean())
        getLoginUserInfo()
    }

    override fun getLoginUserInfo() {
        ApiRequestMethod.executeRequest(context(), {
            val userInfo = ApiRequestMethod.getRequestContent<LoginRegisterBean>("/v2/driver/getDriverInfo")
            CommonFun.updateLoginUserInfo(userInfo)
            v?.refreshLoginUserInfo(userInfo)
        }, null) {
            // The trailing block sends null to the view instead of the fetched bean.
            v?.refreshLoginUserInfo(null)
        }
    }

    override fun getCommissionInfo() {
        ApiRequestMethod.executeRequest(context(), {
            v?.refreshUserCommission(ApiRequestMethod.getRequestContent<PromotionMoneyBean>("/v2/eds/getDistributesMoneyInfo", isGetRequest = false))
        }, null)
    }

}
