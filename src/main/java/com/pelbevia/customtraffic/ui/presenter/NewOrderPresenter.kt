/*
 * Presenter for a new order's detail screen. It fetches an order by id and passes the parsed
 * details to the view. It can also reject the order with a form POST. After a successful reject it
 * shows a toast, waits one second on a timer delivered on the Android main thread, reloads the
 * details, and posts a MsgOperationEvent on the default EventBus so that subscribers such as the
 * order list can refresh.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderDetailsContract
import com.pelbevia.customtraffic.ui.model.OrderDetailsModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

/**
 * 功能：新订单详情
 */
class NewOrderPresenter : BaseMvpPresenter<OrderDetailsContract.IView, OrderDetailsContract.IModel>(),
        OrderDetailsContract.IPresenter {

    override fun registerModel(): Class<out OrderDetailsContract.IModel> {
        return OrderDetailsModel::class.java
    }

    /**
     * When the view reference is null the request body skips the fetch entirely, so a detached
     * view triggers no network call.
     */
    override fun loadMainDataInfo(orderId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            v?.let {
                val param = mutableMapOf(
                        "orderId" to orderId.toString()
                )
                val data = RxHttp.get("/v2/dispatcherOrder/getDispatcherOrderInfoById")
                        .addAll(param)
                        .toParser(object : ResponseParser<OrderDetailsBean>() {})
                        .await()
                it.refreshShowMainData(data)
            }
        })
    }

    /**
     * The status is fixed at "2" for rejection, and the caller's cause code is sent unchanged as
     * cancelType.
     */
    override fun rejectOrder(orderId: Int, cause: Int) {
        ApiRequestMethod.executeRequest(context(), {
            val param = mutableMapOf(
                    "orderId" to orderId.toString(),
                    "status" to "2",
                    "cancelType" to cause.toString()
            )
            // The parsed EmptyResultBean is ignored. Because the toast and the delayed refresh
            // come after await, they happen only once the reject call returns.
            RxHttp.postForm("/v2/dispatcherOrder/dispatcherReceiveOrder")
                    .addAll(param)
                    .toParser(object : ResponseParser<EmptyResultBean>() {})
                    .await()
            StephenToolUtils.showShortHintInfo(context(),"拒单成功")
            //延迟刷新界面
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<Long>{
                        // Runs on the main thread one second after success. The reload re-checks
                        // v, so a view closed during the delay gets no fetch, while the event is
                        // posted either way.
                        override fun call(t: Long?) {
                            loadMainDataInfo(orderId)
                            //拒单成功后通知外面列表刷新
                            EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDispatcherOrder))
                        }
                    })
        })
    }

}
