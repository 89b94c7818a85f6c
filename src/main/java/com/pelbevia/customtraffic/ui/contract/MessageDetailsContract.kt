/*
 * Declares contracts for a message detail screen. The presenter's initLoadData takes an
 * EntityPushInfo, while the view receives the nested MsgNotifyBean.MsgNotifyCoreBean, so the input
 * type and the displayed type differ.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.MsgNotifyBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: MessageDetailsContract
 * Descraption: 消息详情页 界面契约类
 */
interface MessageDetailsContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(msgNotifyCoreBean: MsgNotifyBean.MsgNotifyCoreBean)
    }

    interface IPresenter : IPresenterContract {

        fun initLoadData(entityPushInfo: EntityPushInfo)
    }

    interface IModel : IModelContract
}
