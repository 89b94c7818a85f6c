/*
 * Loads the share poster info when the page starts: it posts an empty form to the poster endpoint,
 * parses the reply with SalePosterInfoParser and hands the resulting bean to the view.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.ui.contract.SalePosterContract
import com.pelbevia.customtraffic.ui.model.SalePosterModel

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 分享海报Presenter层
 */
class SalePosterPresenter : BaseMvpPresenter<SalePosterContract.IView,SalePosterContract.IModel>(), SalePosterContract.IPresenter{
    override fun registerModel(): Class<SalePosterModel> = SalePosterModel::class.java

    override fun initMainData() {
        super.initMainData()
        ApiRequestMethod.executeRequest(context(), {
            // The view is checked inside the request block, so no request is sent if the view is
            // gone by the time the block runs.
            v?.let {
                val result = RxHttp.postForm("/v2/eds/getShareThePosterInfo")
                    .addAll(LinkedHashMap<String,String>())
                    .toParser(SalePosterInfoParser())
                    .await()
                it.refreshShowMainInfo(result)
            }

        })
    }
}
