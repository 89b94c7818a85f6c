/*
 * Drives the settings page notification switch: on start it reads the cached login bean from Hawk
 * to set the switch, and on a toggle it sends the new value to the server, then updates the switch
 * and posts a user-info refresh event.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.SettingPageContract
import com.pelbevia.customtraffic.ui.model.SettingPageModel

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import org.greenrobot.eventbus.EventBus

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 设置页Presenter层
 */
class SettingPagePresenter : BaseMvpPresenter<SettingPageContract.IView, SettingPageContract.IModel>(),SettingPageContract.IPresenter {
    override fun registerModel(): Class<SettingPageModel> = SettingPageModel::class.java

    override fun initMainData() {
        super.initMainData()
        v?.let { view ->
            val userInfo = Hawk.get<LoginRegisterBean>("keyLoginInfo")
            val isNotice = userInfo?.isNotice
            // The switch is on only when isNotice equals 1; a missing login bean, a null field or
            // any other value such as 0 turns it off.
            view.refreshNotifySwitch(null != isNotice && 1 == isNotice)
        }
    }

    override fun changeNotifySwitch(isOpen: Boolean) {
        ApiRequestMethod.executeRequest(context(),{
            val param = LinkedHashMap<String,String>()
            // The server takes the flag as a string, so true becomes "1" and false becomes "0".
            val openParam = if(isOpen) "1" else "0"
            param.put("isNotice",openParam)
            RxHttp.postForm("/v2/driver/editDriverInfo")
                .addAll(param)
                .toParser(SettingPageEmptyResultParser())
                .await()

            //切换成功之后更新按钮状态
            v?.refreshNotifySwitch(isOpen)
            //切换成功之后发送消息操作事件
            EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgRefreshUserInfo))
        },"切换中...")
    }
}
