/*
 * Loads one page of balance records into the view, picking one of two endpoints from a boolean in
 * the bundle. The base presenter is given UserBalanceModel as its model class. Each request runs
 * through ApiRequestMethod.executeRequest, and its trailing lambda hands the view null before
 * passing the error to the shared handler.
 */
package com.pelbevia.customtraffic.fragment.presenter

import android.os.Bundle
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.fragment.contract.UserBalanceContract
import com.pelbevia.customtraffic.fragment.model.UserBalanceModel
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class UserBalancePresenter : BaseMvpPresenter<UserBalanceContract.IView, UserBalanceContract.IModel>(), UserBalanceContract.IPresenter {
    override fun registerModel(): Class<out UserBalanceContract.IModel> {
        return UserBalanceModel::class.java
    }

    override fun loadMainListData(bundle: Bundle?, curPageNum: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // A null bundle throws instead of choosing a branch; true selects the GET extract
            // list.
            if (bundle?.getBoolean(Constant.paramIndex) ?: throw NullPointerException()) {
                getV()?.apply {
                    // The bundle's paramBase int becomes the changeType filter, e.g. 2 is sent as
                    // "2".
                    val map = mutableMapOf(Pair("pageNum", curPageNum.toString()), Pair("limit", Url.pageSize.toString()), Pair("changeType", bundle!!.getInt(Constant.paramBase).toString()))
                    refreshShowMainData(RxHttp.get("/v1/extract/getExtractListByPage").addAll(map).toParser(ExtractListParser()).await())
                }
            }else{
                getV()?.apply {
                    val map = mutableMapOf(Pair("pageNum", curPageNum.toString()), Pair("limit", Url.pageSize.toString()), Pair("type", bundle!!.getInt(Constant.paramBase).toString()))
                    // Same paging values, sent as a POST form with the int under "type".
                    refreshShowMainData(RxHttp.postForm("/v2/eds/getDriverCommissionDetailListByPage").addAll(map).toParser(CommissionDetailListParser()).await())
                }
            }
        }, null) {
            // The view gets null for the failed page before the error is reported.
            getV()?.refreshShowMainData(null)

            ApiRequestMethod.errorOperationFun(context(), it)
        }
    }

}
