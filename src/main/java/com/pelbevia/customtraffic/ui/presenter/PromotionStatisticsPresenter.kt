/*
 * Fetches the poster-sharer count summary when main data is initialised and hands it to the view's
 * refreshPosterCount. The request runs through ApiRequestMethod.executeRequest with the
 * presenter's context. It is skipped when no view is attached, and no onError handler is passed.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.PosterManCountBean
import com.pelbevia.customtraffic.ui.contract.PromotionStatisticsContract
import com.pelbevia.customtraffic.ui.model.PromotionStatisticsModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

class PromotionStatisticsPresenter : BaseMvpPresenter<PromotionStatisticsContract.IView, PromotionStatisticsContract.IModel>(), PromotionStatisticsContract.IPresenter {

    override fun registerModel(): Class<PromotionStatisticsModel> = PromotionStatisticsModel::class.java

    override fun initMainData() {
        super.initMainData()
        ApiRequestMethod.run {
            executeRequest(context, {
                getV()?.run {
                    ApiRequestMethod.getRequestContent<PosterManCountBean>("/v2/eds/getShareThePosterManNumInfo",
                            mutableMapOf("svcode" to ""))
                            .apply {
                                // The whole bean, possibly null, is handed over with no fallback
                                // value.
                                this@run.refreshPosterCount(this)
                            }
                }
            })
        }
    }
}
