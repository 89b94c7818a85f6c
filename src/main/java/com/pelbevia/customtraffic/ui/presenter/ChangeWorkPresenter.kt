/*
 * Loads one dispatcher's details for the view and saves two switch statuses for it. Both requests
 * run inside ApiRequestMethod.executeRequest with the presenter's context. The save path shows a
 * hint and, a second later, closes the activity with RESULT_OK. No state is kept between calls.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.app.Activity
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeWorkContract
import com.pelbevia.customtraffic.ui.model.ChangeWorkModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

/** 修改工作Presenter层 */
class ChangeWorkPresenter : BaseMvpPresenter<ChangeWorkContract.IView, ChangeWorkContract.IModel>(),
        ChangeWorkContract.IPresenter {

    /**
     * Names the model class that the base presenter pairs with this presenter.
     */
    override fun registerModel(): Class<ChangeWorkModel> = ChangeWorkModel::class.java

    /** 加载数据 */
    override fun loadMainDataInfo(dispatcherId: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // Because of the safe call, a null view means the request is never built or sent;
            // otherwise await waits for the parsed bean.
            v?.refreshShowMainInfo(RxHttp.get("/v2/dispatcher/getDispatcherInfoById").addAll(mutableMapOf("dispatcherId" to dispatcherId.toString()))
                .toParser(object : ResponseParser<NewOrderDetailsBean>() {}).await())
        })
    }

    /** 修改工作 */
    override fun changeMainEdit(dispatcherId: Int, ownSwitchStatus: Int, retailSwitchStatus: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // All three ints are sent as string form fields, and the status values go through
            // unchanged.
            RxHttp.postForm("/v2/dispatcher/openOrCloseClass").addAll(mutableMapOf("dispatcherId" to dispatcherId.toString(), "ownSwitchStatus" to ownSwitchStatus.toString(), "retailSwitchStatus" to retailSwitchStatus.toString()))
                    .toParser(object : ResponseParser<EmptyResultBean>() {}).await()

            StephenToolUtils.showShortHintInfo(context(), "修改成功")
            // Close the page one second after the success hint
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Observable.timer emits off the main thread, so observeOn moves these activity
                // calls onto it.
                context().setResult(Activity.RESULT_OK)
                context().finish()
            }
        })
    }
}
