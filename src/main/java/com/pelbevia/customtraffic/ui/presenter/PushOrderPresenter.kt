/*
 * Drives a screen for a pushed order: it loads the order's details and lets a scheduler reject the
 * order or a driver accept it. The flag picks a driver or a scheduler endpoint for the details
 * request. Every call runs inside ApiRequestMethod.executeRequest, bound to the activity from
 * context(). The view gets the parsed details, and the reject and accept paths close the activity
 * after their requests.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.view.View
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.PushOrderContract
import com.pelbevia.customtraffic.ui.model.PushOrderModel
import com.pelbevia.customtraffic.ui.view.act.PushOrderActivity.PushOrderType
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

/**
 * Describe: 推送订单数据
 */
class PushOrderPresenter : BaseMvpPresenter<PushOrderContract.IView, PushOrderContract.IModel>(), PushOrderContract.IPresenter {

    override fun registerModel(): Class<PushOrderModel>? {
        return PushOrderModel::class.java
    }

    override fun loadMainDataInfo(flag: Int, msgId: Int, comId: Int) {
        val apiUrl = if (flag == PushOrderType.TypeDriver) {
            "/v2/pushmsg/driverSnatchOrderPopupMsg15"
        } else if (flag == PushOrderType.TypeScheduler) {
            "/v2/pushmsg/dispatcherOrderPopupMsg11"
        }else{
            ""
        }
        // The parsed OrderDetailsBean goes to the view only if v is not null. Any other flag
        // leaves apiUrl empty.
        ApiRequestMethod.executeRequest(context(), {
            v?.refreshShowMainData(RxHttp.get(apiUrl).addAll(mutableMapOf("msgId" to msgId.toString(), "comId" to comId.toString()))
                .toParser(object : ResponseParser<OrderDetailsBean>() {}).await())
        }) {
            // On failure, the dialog shows the error's message or a fallback text. Its click
            // handler finishes the activity, so the screen does not stay open without details.
            StephenToolUtils.showHintInfoDialog(context(), it.message ?: "请求异常,请重试", null, View.OnClickListener {
                context().finish()
            }, false, false)
        }
    }

    override fun schedulerRejectOrder(orderId: Int, cause: Int) {
        ApiRequestMethod.executeRequest(context(), {
            RxHttp.postForm("/v2/dispatcherOrder/dispatcherReceiveOrder")
                .addAll(mutableMapOf("orderId" to orderId.toString(), "status" to "2", "cancelType" to cause.toString()))
                .toParser(object : ResponseParser<EmptyResultBean>() {}).await()
            // This runs only once await has returned. A failed request never shows the hint or
            // closes the screen.
            StephenToolUtils.showShortHintInfo(context(), "拒单成功")
            // finish runs one second later, on the main thread.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    context().finish()
                })
        })
    }

    override fun driverAcceptOrder(orderId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            RxHttp.postForm("/v2/driverOrder/driverReceiveOrder")
                .addAll(mutableMapOf("orderId" to orderId.toString(), "status" to "1"))
                .toParser(object : ResponseParser<EmptyResultBean>() {}).await()
            // Like the reject path, the hint and the delayed finish follow only the awaited
            // request.
            StephenToolUtils.showShortHintInfo(context(), "抢单成功")
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    context().finish()
                })
        })
    }
}
