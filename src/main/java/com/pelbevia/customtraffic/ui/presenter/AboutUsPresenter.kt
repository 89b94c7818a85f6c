/*
 * When its main data is initialised, the presenter runs the base setup first. It then sends a GET
 * request through ApiRequestMethod.executeRequest, parses the reply into an AboutInfoBean and
 * passes the result to the view's refreshShowMainInfo.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.AboutInfoBean
import com.pelbevia.customtraffic.ui.contract.AboutUsContract
import com.pelbevia.customtraffic.ui.model.AboutUsModel

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class AboutUsPresenter : BaseMvpPresenter<AboutUsContract.IView, AboutUsContract.IModel>(),
    AboutUsContract.IPresenter {
    override fun registerModel(): Class<AboutUsModel> = AboutUsModel::class.java

    override fun initMainData() {
        super.initMainData()
        ApiRequestMethod.executeRequest(context(), {
            // If getV() returns null because no view is attached, the block is skipped, so no
            // request is sent.
            getV()?.run {
                RxHttp.get("/v2/driver/getAboutUs")
                    .toParser(object : ResponseParser<AboutInfoBean>() {})
                    .await()
                    .let { refreshShowMainInfo(it) }
            }
        })
    }
}
