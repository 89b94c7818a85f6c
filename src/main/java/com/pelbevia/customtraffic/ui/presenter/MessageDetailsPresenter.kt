/*
 * Loads one push message's details for the message details screen. initLoadData runs inside
 * ApiRequestMethod.executeRequest, sends msgId and comId from the push info as query parameters,
 * awaits the parsed core bean and hands it to the view's refreshShowMainInfo.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.MsgNotifyBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import com.pelbevia.customtraffic.ui.contract.MessageDetailsContract
import com.pelbevia.customtraffic.ui.model.MessageDetailsModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MessageDetailsPresenter : BaseMvpPresenter<MessageDetailsContract.IView, MessageDetailsContract.IModel>(), MessageDetailsContract.IPresenter {

    override fun registerModel() = MessageDetailsModel::class.java

    override fun initLoadData(pushInfo: EntityPushInfo) {
        ApiRequestMethod.executeRequest(context(), {
            // Nothing is requested when no view is attached, since the whole request sits inside
            // this null-checked block.
            v?.run {
                // Missing ids are sent as "-1"; for example, a null comId with msgId 7 gives
                // msgId=7, comId=-1, both as strings.
                val paraMap = mutableMapOf<String, Any>("msgId" to (pushInfo.msgId ?: -1).toString(), "comId" to (pushInfo.comId ?: -1).toString())
                val msgNotify = RxHttp.get("/v2/pushmsg/commonMsgInfo").addAll(paraMap)
                        .toParser(object : ResponseParser<MsgNotifyBean.MsgNotifyCoreBean>() {}).await()
                refreshShowMainInfo(msgNotify)
            }
        })
    }

}
