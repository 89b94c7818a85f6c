/*
 * Shows the user balance in two steps: first from the login bean cached in Hawk, then from a fresh
 * driver info request whose result is saved via CommonFun before the view is refreshed again.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.contract.UserBalanceContract
import com.pelbevia.customtraffic.ui.model.UserBalanceModel
import com.pelbevia.customtraffic.utils.CommonFun

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 余额Presenter层
 */
class UserBalancePresenter : BaseMvpPresenter<UserBalanceContract.IView, UserBalanceContract.IModel>(),UserBalanceContract.IPresenter {
    override fun registerModel(): Class<UserBalanceModel> = UserBalanceModel::class.java

    override fun initMainData() {
        super.initMainData()
        v?.let {
            val userInfo = Hawk.get<LoginRegisterBean>("keyLoginInfo")
            // The cached bean may be null if nothing is stored, and it is passed to the view as
            // is.
            it.refreshUserBalance(userInfo)
        }

        getLoginUserInfo()
    }

    override fun getLoginUserInfo() {
        ApiRequestMethod.executeRequest(context(),{
            val result = RxHttp.get("/v2/driver/getDriverInfo")
                .addAll(LinkedHashMap<String,String>())
                .toParser(UserBalanceLoginInfoParser())
                .await()
            //登录信息刷新成功之后更新保存在本地的个人信息
            CommonFun.updateLoginUserInfo(result, true)
            // Runs only after await returns, so the view sees the same server result that was just
            // saved.
            v?.refreshUserBalance(result)
        }, null)
    }
}
