/*
 * Presenter for a ticket-change screen. It loads a dispatcher's details by id and passes them to
 * the view, and it posts a new remaining-ticket count for that dispatcher. Both requests run
 * inside ApiRequestMethod.executeRequest with the presenter's context, and each response goes
 * through its own ResponseParser subclass. After a successful update it shows a success hint, then
 * after one second closes the activity with RESULT_OK.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.app.Activity

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeTicketContract
import com.pelbevia.customtraffic.ui.model.ChangeTicketModel

import java.util.concurrent.TimeUnit

import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ChangeTicketPresenter : BaseMvpPresenter<ChangeTicketContract.IView, ChangeTicketContract.IModel>(), ChangeTicketContract.IPresenter{

    /**
     * Typed only so the response is parsed as NewOrderDetailsBean; it adds nothing to
     * ResponseParser.
     */
    private inner class LoadMainDataInfoParser : ResponseParser<NewOrderDetailsBean>(){
    }

    private inner class ChangeMainEditParser : ResponseParser<EmptyResultBean>(){

    }

    override fun registerModel(): Class<ChangeTicketModel> {
        return ChangeTicketModel::class.java
    }

    override fun loadMainDataInfo(dispatcherId: Int) {
        ApiRequestMethod.executeRequest(context, {
            // When no view is attached, the request is never sent.
            v?.let {
                val mapParams = mutableMapOf(Pair("dispatcherId",dispatcherId.toString()))
                it.refreshShowMainInfo(
                    RxHttp.get("/v2/dispatcher/getDispatcherInfoById")
                        .addAll(mapParams)
                        .toParser(LoadMainDataInfoParser())
                        .await())
            }
        })
    }

    override fun changeMainEdit(dispatcherId: Int, ticketNum: Int) {
        ApiRequestMethod.executeRequest(context, {
            val mapParams = mutableMapOf(Pair("dispatcherId",dispatcherId.toString()),
                Pair("ticketNum",ticketNum.toString()))
            // If await throws, the hint and the delayed finish below never run, so the screen
            // stays open.
            RxHttp.postForm("/v2/dispatcher/changeRemainTicketNum")
                .addAll(mapParams)
                .toParser(ChangeMainEditParser())
                .await()
            StephenToolUtils.showShortHintInfo(context,"修改成功")
            // The single timer emission is observed on the main thread, because setResult and
            // finish act on the activity.
            Observable.timer(1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    context.setResult(Activity.RESULT_OK)
                    context.finish()
                }
        })
    }
}
