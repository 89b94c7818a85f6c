/*
 * Fetches the user's commission money info and passes the parsed result to the view.
 * UserCommissionModel is registered as the model class, and the request runs inside
 * ApiRequestMethod.executeRequest, which also receives the optional loading message.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.PromotionMoneyBean
import com.pelbevia.customtraffic.ui.contract.UserCommissionContract
import com.pelbevia.customtraffic.ui.model.UserCommissionModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class UserCommissionPresenter : BaseMvpPresenter<UserCommissionContract.IView, UserCommissionContract.IModel>(), UserCommissionContract.IPresenter {

    override fun registerModel(): Class<UserCommissionModel> {
        return UserCommissionModel::class.java
    }

    override fun loadMainInfoData(loadingMsg: String?) {
        ApiRequestMethod.executeRequest(context(), {
            // Because the request sits inside v?.run, it is never sent when no view is attached,
            // so nothing is fetched for a detached screen.
            v?.run {
                // The map is empty, so the form is posted with no fields. The parsed
                // PromotionMoneyBean goes straight to the view once await returns.
                refreshUserCommission(RxHttp.postForm("/v2/eds/getDistributesMoneyInfo").addAll(mutableMapOf<String, Any>()).toParser(
                    object : ResponseParser<PromotionMoneyBean>() {}).await())
            }
        }, loadingMsg)
    }
}
