/*
 * Loads one dispatcher's details by id and submits changes to its timing settings on behalf of a
 * view. loadMainDataInfo sends a GET request and hands the parsed bean to the view. changeMainEdit
 * builds form fields according to the chosen mode and posts them. On success it shows a hint, then
 * finishes the activity one second later with RESULT_OK.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.app.Activity
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeDateContract
import com.pelbevia.customtraffic.ui.model.ChangeDateModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

class ChangeDatePresenter: BaseMvpPresenter<ChangeDateContract.IView, ChangeDateContract.IModel>(), ChangeDateContract.IPresenter  {

    override fun registerModel(): Class<ChangeDateModel> = ChangeDateModel::class.java

    override fun loadMainDataInfo(dispatcherId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // When the view is null, no request is sent and nothing is refreshed.
            v?.let { view ->
                val resultBean = RxHttp.get("/v2/dispatcher/getDispatcherInfoById")
                        .addAll(mutableMapOf("dispatcherId" to "$dispatcherId"))
                        .toParser(object : ResponseParser<NewOrderDetailsBean>() {})
                        .await()
                //请求成功后刷新数据
                view.refreshShowMainInfo(resultBean)
            }
        })
    }

    /**
     * flag picks the field names, and each mode uses only its own arguments. For example, flag 2
     * with dispatcherId 7, "08:00", "18:00" and frequencySend "3" sends dispatcherId=7,
     * startSendTime=08:00, endSendTime=18:00 and frequencySend=3. Any other flag leaves paramMap
     * empty, so no fields are posted.
     */
    override fun changeMainEdit(flag: Int, dispatcherId: Int, startTime: String?, endTime: String?, isDay: String?, frequencySend: String?) {
        var paramMap: MutableMap<String, String?> = mutableMapOf()
        //修改通用参数
        when (flag) {
            1 -> {//固定不延时
                // A null startTime or endTime is sent as the text "null", while isDay and
                // frequencySend are passed through as they are.
                paramMap = mutableMapOf("dispatcherId" to "$dispatcherId", "fastTime" to "$startTime")
            }
            2 -> {//固定发单时间
                paramMap = mutableMapOf("dispatcherId" to "$dispatcherId", "startSendTime" to "$startTime", "endSendTime" to "$endTime", "frequencySend" to frequencySend)
            }
            3 -> {//个性化时间
                paramMap = mutableMapOf("dispatcherId" to "$dispatcherId", "startRunTime" to "$startTime", "endRunTime" to "$endTime", "isDay" to isDay)
            }
        }
        // The hint and the delayed close come after await, so they are skipped if the request
        // throws.
        ApiRequestMethod.executeRequest(context(), {
            RxHttp.postForm("/v2/dispatcher/changeTime")
                    .addAll(paramMap)
                    .toParser(object : ResponseParser<EmptyResultBean>() {})
                    .await()
            //提示成功后延时一秒关闭页面
            mvp.ljb.kt.library.StephenToolUtils.showShortHintInfo(context(), "修改成功")
            // The timer emits once after one second, and observeOn moves setResult and finish onto
            // the Android main thread.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                context().setResult(Activity.RESULT_OK)
                context().finish()
            }
        })
    }
}
