/*
 * Loads poster-order data into the attached view. initMainData requests the order count and
 * loadMainListData requests one page of the order list. Both run inside
 * ApiRequestMethod.executeRequest with the presenter's context, and each result goes straight to
 * the view rather than through the registered model.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.PosterCountBean
import com.pelbevia.customtraffic.bean.PosterUserBean
import com.pelbevia.customtraffic.ui.contract.PromotionOrderContract
import com.pelbevia.customtraffic.ui.model.PromotionOrderModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

class PromotionOrderPresenter : BaseMvpPresenter<PromotionOrderContract.IView, PromotionOrderContract.IModel>(), PromotionOrderContract.IPresenter {

    override fun registerModel(): Class<PromotionOrderModel> = PromotionOrderModel::class.java

    override fun initMainData() {
        super.initMainData()
        ApiRequestMethod.run {
            executeRequest(context, {
                // When no view is attached, the block returns early, so nothing is requested or
                // shown.
                val view = getV() ?: return@executeRequest
                ApiRequestMethod.getRequestContent<PosterCountBean>("/v2/eds/getThePosterOrderNums",
                        mutableMapOf("svcode" to ""))
                        .apply {
                            // Missing count falls back to zero
                            view.refreshPosterCount(this?.orderNums ?: 0)
                        }
            })
        }
    }

    /**
     * curPageNum is sent as pageNum, and Url.pageSize is sent as limit.
     */
    override fun loadMainListData(curPageNum: Int) {
        ApiRequestMethod.run {
            // On failure the view receives null through refreshShowMainData, and the error is then
            // handed to errorOperationFun.
            executeRequest(context, {
                getV()?.run {
                    ApiRequestMethod.getRequestContent<PosterUserBean>("/v2/eds/getThePosterOrderListByPage",
                            mutableMapOf("svcode" to "", "pageNum" to curPageNum.toString(), "limit" to Url.pageSize.toString()))
                            .apply {
                                // Here this@run is the view and this is the page result, which is
                                // passed on as returned, null included.
                                this@run.refreshShowMainData(this)
                            }
                }
            }, null, onError = {
                getV()?.refreshShowMainData(null)
                errorOperationFun(context, it)
            })
        }
    }
}
