/*
 * Receives callbacks from the Alibaba push SDK and prints each one to standard output. Only the
 * notification-opened callback acts: it hands the raw extraMap string to CommonFun.disposePushMsg
 * with false. Arrival, in-app display, messages, removal and clicks without action are only
 * logged.
 */
package com.pelbevia.customtraffic.utils

import android.content.Context

import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage

class MyAliPushMessageReceiver : MessageReceiver() {

    override fun onNotification(
        context: Context,
        title: String, summary: String, extraMap: Map<String, String>
    ) {
        println("====com.stephen.push==MyAliPush=====onNotification=============>收到推送消息:" + summary)

    }

    override fun onNotificationReceivedInApp(
        context: Context, title: String, summary: String, extraMap: Map<String, String>,
        openType: Int, openActivity: String, openUrl: String
    ) {
        println("====com.pelbevia.push==MyAliPush=====onNotificationReceivedInApp=============>onNotificationReceivedInApp ：  : $title : $summary  $extraMap : $openType : $openActivity : $openUrl")
    }

    override fun onMessage(context: Context, cPushMessage: CPushMessage) {
        println("====com.stephen.push==MyAliPush=====onMessage=============>onMessage:" + cPushMessage.content)
    }

    /**
     * 处理通知被点击打开。
     *
     * @param context      上下文。
     * @param title        标题。
     * @param summary      内容。
     * @param extraMap     附加参数。
     */
    override fun onNotificationOpened(
        context: Context,
        title: String,
        summary: String,
        extraMap: String
    ) {
        println("====com.pelbevia.push==MyAliPush=====onNotificationOpened=============>onNotificationOpened: : $title : $summary : $extraMap")
        // Here extraMap arrives as a String, unlike the Map in onNotification, and is passed on
        // unparsed.
        CommonFun.disposePushMsg(context, extraMap, false)
    }

    /**
     * 处理已删除的推送。
     *
     * @param context   上下文。
     * @param messageId 推送的消息ID。
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {
        println("====com.pelbevia.push==MyAliPush=====onNotificationRemoved=============>onNotificationRemoved:$messageId")
    }

    /**
     * A click with no action is only logged and never reaches disposePushMsg.
     */
    override fun onNotificationClickedWithNoAction(
        context: Context,
        title: String,
        summary: String,
        extraMap: String
    ) {
        println("====com.pelbevia.push==MyAliPush=====onNotificationClickedWithNoAction=============>onNotificationClickedWithNoAction:  : $title : $summary : $extraMap")
    }
}
