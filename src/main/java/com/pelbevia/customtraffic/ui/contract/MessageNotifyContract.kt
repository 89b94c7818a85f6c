/*
 * Declares contracts for a paged message list. The presenter loads by page number and marks one
 * message read by id. The view either reloads its list or shows a MsgNotifyBean that may be null.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.MsgNotifyBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: MessageNotifyContract
 * Descraption: 消息通知界面契约类
 */
interface MessageNotifyContract {

    interface IView : IViewContract {

        fun reLoadMainListData(isLoading: Boolean)

        fun refreshShowMainData(msgNotifyBean: MsgNotifyBean?)

    }

    interface IPresenter : IPresenterContract {
        fun loadMainListData(curPageNum: Int)

        fun executeMsgDataRead(msgId: Int, refreshIsLoading: Boolean)
    }

    interface IModel : IModelContract
}
