/*
 * Loads one dispatcher's details for display and submits edits to its prices. loadMainDataInfo
 * fetches the details by dispatcherId and passes them to the view, while changeMainEdit posts the
 * new values, shows a success hint and closes the screen one second later. Both run their requests
 * inside ApiRequestMethod.executeRequest with context(), awaiting the parsed response in order.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.app.Activity
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangePriceContract
import com.pelbevia.customtraffic.ui.model.ChangePriceModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

class ChangePricePresenter : BaseMvpPresenter<ChangePriceContract.IView, ChangePriceContract.IModel>()
    , ChangePriceContract.IPresenter {
    override fun registerModel(): Class<out ChangePriceContract.IModel>? {
        return ChangePriceModel::class.java
    }

    override fun loadMainDataInfo(dispatcherId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // 没有视图时不发起请求
            val view = v ?: return@executeRequest

            //请求参数拼接
            val mapParams = mutableMapOf<String, String>().apply {
                put("dispatcherId",dispatcherId.toString())
            }

            // The result goes to the view captured above, so it stays the same object for the
            // whole await even if v changes.
            val result = RxHttp.get("/v2/dispatcher/getDispatcherInfoById")
                .addAll(mapParams).toParser<NewOrderDetailsBean>(
                    object : ResponseParser<NewOrderDetailsBean>(){
                    }
                ).await()

            view.refreshShowMainInfo(result)
        })
    }

    override fun changeMainEdit(dispatcherId: Int, price: Float, driverPrice: Float, subRate: Float) {
        ApiRequestMethod.executeRequest(context(), {
            //请求参数拼接
            val mapParams = mutableMapOf<String, String>().apply {
                put("dispatcherId",dispatcherId.toString())
                // Float.toString sends plain decimals such as "12.5", but values of ten million or
                // more become scientific notation, for example 1.0E7.
                put("price",price.toString())
                put("driverPrice",driverPrice.toString())
                put("subRate",subRate.toString())
            }

             // The parsed body is discarded, and only success matters; if await throws, the hint
             // and the delayed finish below never run.
             RxHttp.postForm("/v2/dispatcher/updatePrice")
                .addAll(mapParams).toParser<EmptyResultBean>(
                    object : ResponseParser<EmptyResultBean>(){}).await()

            StephenToolUtils.showShortHintInfo(context(),"修改成功")

            //延迟一秒结束
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Returns RESULT_OK to whatever started this activity, then closes it once the
                    // hint has had a second to show.
                    context().setResult(Activity.RESULT_OK)
                    context().finish()
                }
        })
    }


}
