/*
 * Presenter for the push-message list. It loads one page of messages into the view, and it marks
 * one message or all messages as read before asking the view to reload. Both requests run as the
 * body lambda passed to ApiRequestMethod.executeRequest. The list load does nothing when the view
 * reference v is null.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.MsgNotifyBean
import com.pelbevia.customtraffic.ui.contract.MessageNotifyContract
import com.pelbevia.customtraffic.ui.model.MessageNotifyModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.wrapper.param.RxHttp

class MessageNotifyPresenter : BaseMvpPresenter<MessageNotifyContract.IView, MessageNotifyContract.IModel>(),
        MessageNotifyContract.IPresenter {

    override fun registerModel(): Class<out MessageNotifyContract.IModel> {
        return MessageNotifyModel::class.java
    }

    /**
     * Sends the page number and the fixed Url.pageSize as string query parameters. On failure the
     * view first gets null, so it can leave its loading state, and then the shared error handler
     * runs.
     */
    override fun loadMainListData(curPageNum: Int) {
        ApiRequestMethod.executeRequest(context(), {
            v?.let{
                val param = mutableMapOf(
                        "pageNum" to curPageNum.toString(),
                        "limit" to Url.pageSize.toString()
                )
                val data = RxHttp.get("/v2/pushmsg/listByPage")
                        .addAll(param)
                        .toParser(object : ResponseParser<MsgNotifyBean>() {})
                        .await()
                it.refreshShowMainData(data)
            }
        }, null, onError = {
            v?.refreshShowMainData(null)
            ApiRequestMethod.errorOperationFun(context(), it)
        })
    }

    /***
     * 执行消息已读
     */
    override fun executeMsgDataRead(msgId: Int, refreshIsLoading: Boolean) {
        ApiRequestMethod.executeRequest(context(), {
            // A negative msgId marks everything read: -1 gives all=1, while 5 gives all=0 and
            // targets message 5.
            val param = mutableMapOf(
                    "msgId" to msgId.toString(),
                    "all" to if (msgId < 0) "1" else "0"
            )
            // The parsed result is discarded. The line below runs only after await returns, so the
            // view reloads only once the read call has finished.
            RxHttp.get("/v2/pushmsg/read")
                    .addAll(param)
                    .toParser(object : ResponseParser<MsgNotifyBean>() {})
                    .await()
            //刷新列表,带加载中提示获取不带加载提示
            v?.reLoadMainListData(refreshIsLoading)
        },loadingMsg = if(refreshIsLoading) "更新中..." else null)
    }

}
