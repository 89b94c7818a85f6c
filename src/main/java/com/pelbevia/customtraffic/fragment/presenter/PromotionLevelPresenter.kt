/*
 * Loads one page of users who shared a poster, filtered, sorted and searched by the caller's
 * arguments, and passes the parsed PosterStatisUserBean to the view. On failure the view receives
 * null, and the error is then passed to ApiRequestMethod.errorOperationFun.
 */
package com.pelbevia.customtraffic.fragment.presenter

import android.os.Bundle
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.PosterStatisUserBean
import com.pelbevia.customtraffic.fragment.contract.PromotionLevelContract
import com.pelbevia.customtraffic.fragment.model.PromotionLevelModel
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class PromotionLevelPresenter : BaseMvpPresenter<PromotionLevelContract.IView, PromotionLevelContract.IModel>(),
    PromotionLevelContract.IPresenter {

    override fun registerModel() = PromotionLevelModel::class.java

    /**
     * All numeric inputs are sent as strings, and sort and nickName are sent unchanged. Page size
     * always comes from Url.pageSize, not from the caller.
     */
    override fun loadMainListData(bundle: Bundle?, curPageNum: Int, sortType: Int, sort: String, nickName: String) {
        // No loading message is passed. The onError block calls refreshShowMainData(null) first,
        // so the view is notified on failure too, and then forwards the error.
        ApiRequestMethod.executeRequest(context(), {
            // The type field reads Constant.paramBase from bundle. With a null bundle the nullable
            // Int becomes the string "null", and a missing key gives getInt's default of 0, sent
            // as "0".
            getV()?.refreshShowMainData(RxHttp.postForm("/v2/eds/getShareThePosterMansListByPage")
                .addAll(mutableMapOf(
                    "pageNum" to curPageNum.toString(),
                    "limit" to Url.pageSize.toString(),
                    "type" to (bundle?.getInt(Constant.paramBase)).toString(),
                    "sortType" to sortType.toString(),
                    "sort" to sort,
                    "nickName" to nickName))
                .toParser<PosterStatisUserBean>(object: ResponseParser<PosterStatisUserBean>(){}).await())
        }, null, onError = {
            getV()?.refreshShowMainData(null)
            ApiRequestMethod.errorOperationFun(context(), it)
        })
    }
}
