/*
 * Fetches a driver order's details for the view and sends ticket-check and order-rejection
 * requests to the server. Each operation runs its RxHttp call inside
 * ApiRequestMethod.executeRequest with the presenter's context and awaits the parsed response. The
 * detail load hands its result to the view's refreshShowMainData. After their post returns, the
 * two actions show a hint and, one second later, post a MsgDriverOrder MsgOperationEvent on the
 * EventBus from the main thread. The only state kept is the last non-null location given to the
 * detail load.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.amap.api.maps.model.LatLng
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderDetailsNextContract
import com.pelbevia.customtraffic.ui.model.OrderDetailsNextModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

class OrderDetailsPresenter :
    BaseMvpPresenter<OrderDetailsNextContract.IView, OrderDetailsNextContract.IModel>(),
    OrderDetailsNextContract.IPresenter {

    /**
     * Last non-null location passed to loadMainDataInfo; it stays null until a call supplies one.
     */
    private var locationgcj: LatLng? = null

    override fun registerModel(): Class<out OrderDetailsNextContract.IModel>? {
        // Supplies OrderDetailsNextModel as this presenter's model class.
        return OrderDetailsNextModel::class.java
    }

    /*********************************** business ***********************************/
    override fun loadMainDataInfo(loadingMsg: String?, orderId: Int, locationgcj: LatLng?) {
        // A null argument leaves the previously stored location in place rather than clearing it.
        if (locationgcj != null) this.locationgcj = locationgcj
        // The request uses the location passed to this call, not the stored one
        ApiRequestMethod.executeRequest(context(), {
            // With a location, lat and lng are sent along with orderId; without one, only orderId
            // is sent.
            if (locationgcj != null) {
                // The request is built inside getV()?.let, so no request is made when there is no
                // attached view.
                getV()?.let {
                    val mParamsMap = mutableMapOf<String, String>(
                        "orderId" to orderId.toString(),
                        "lat" to locationgcj.latitude.toString(),
                        "lng" to locationgcj.longitude.toString()
                    )
                    it.refreshShowMainData(
                        RxHttp.get("/v2/driverOrder/getDriverOrderInfoById")
                            .addAll(mParamsMap)
                            .toParser(object : ResponseParser<OrderDetailsBean>() {}).await()
                    )
                }
            } else {
                getV()?.let {
                    val mParamsMap = mutableMapOf<String, String>("orderId" to orderId.toString())
                    it.refreshShowMainData(
                        RxHttp.get("/v2/driverOrder/getDriverOrderInfoById")
                            .addAll(mParamsMap)
                            .toParser(object : ResponseParser<OrderDetailsBean>() {}).await()
                    )
                }
            }
        }, loadingMsg)
    }

    /**
     * The hint and the delayed event run only if the awaited post returns without throwing.
     */
    override fun checkTicket(orderId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            val mParamsMap = mutableMapOf<String, String>("orderId" to orderId.toString())
            RxHttp.postForm("/v2/driverOrder/checkTicket")
                .addAll(mParamsMap)
                .toParser(object : ResponseParser<EmptyResultBean>() {}).await()
            StephenToolUtils.showLongHintInfo(context(), "检票成功")
            // Delays the MsgDriverOrder event by one second and delivers it on the Android main
            // thread.
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDriverOrder)) }
        })
    }

    /**
     * Uses the driverReceiveOrder endpoint with a fixed status of 2, and passes cause as
     * cancelType.
     */
    override fun rejectOrder(orderId: Int, cause: Int) {
        ApiRequestMethod.executeRequest(context(), {
            val mParamsMap = mutableMapOf<String, String>(
                "orderId" to orderId.toString(),
                "status" to 2.toString(),
                "cancelType" to cause.toString()
            )
            RxHttp.postForm("/v2/driverOrder/driverReceiveOrder")
                .addAll(mParamsMap)
                .toParser(object : ResponseParser<EmptyResultBean>() {}).await()
            StephenToolUtils.showShortHintInfo(context(), "拒单成功")
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDriverOrder)) }
        })
    }
}
