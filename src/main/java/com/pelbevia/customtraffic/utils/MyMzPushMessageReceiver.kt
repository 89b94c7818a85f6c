/*
 * Receives callbacks from the Meizu push SDK. The registration, unregistration, switch, tag and
 * alias status callbacks only print the status object. A notification click first lets the base
 * class handle it, then sends the message's self-defined content string to
 * CommonFun.disposePushMsg with false. This is the same handler the Alibaba receiver uses for an
 * opened notification, so taps on either channel are handled in one place.
 */
package com.pelbevia.customtraffic.utils

import android.content.Context

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class MyMzPushMessageReceiver : MzPushMessageReceiver() {
    /**
     * 调用PushManager.register(context)方法后，会在此回调注册状态
     * @param context  应用上下文
     * @param registerStatus 注册状态
     */
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus) {
        // Only prints the status; nothing is stored, so the result of register is not kept here.
        println("====com.pelbevia.push==MzPush=====onRegisterStatus=============>$registerStatus")
    }

    /**
     * 调用PushManager.unRegister(context)方法后，会在此回调反注册状态
     *
     * @param context          应用上下文
     * @param unRegisterStatus 反注册状态
     */
    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {
        println("====com.pelbevia.push==MzPush=====onUnRegisterStatus=============>$unRegisterStatus")
    }

    /**
     * 调用PushManager.checkPush(context)方法后，会在此回调push状态
     *
     * @param context    应用上下文
     * @param pushSwitchStatus push状态
     */
    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {
        println("====com.pelbevia.push==MzPush=====onPushStatus=============>$pushSwitchStatus")
    }

    /**
     * 调用PushManager.subScribeTags(context,tags,sign)方法后，会在此回调订阅标签状态
     *
     * @param context       应用上下文
     * @param subTagsStatus 标签订阅状态
     */
    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {
        println("====com.pelbevia.push==MzPush=====onSubTagsStatus=============>$subTagsStatus")
    }

    /**
     * 调用PushManager.subScribeAlias(context,alias,sign)方法后，会在此回调订阅推送别名状态
     *
     * @param context        应用上下文
     * @param subAliasStatus 别名订阅状态
     */
    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {
        println("====com.pelbevia.push==MzPush=====onSubAliasStatus=============>$subAliasStatus")
    }

    /**
     * 用于获取点击通知栏或者通知栏上按钮的回调
     *
     * @param context
     * @param mzPushMessage
     */
    override fun onNotificationClicked(
        context: Context,
        mzPushMessage: MzPushMessage
    ) {
        // The base class runs first, so the SDK's own click handling happens before the app routes
        // the message.
        super.onNotificationClicked(context, mzPushMessage)
        println("====com.pelbevia.push==MzPush=====onNotificationClicked=============>$mzPushMessage")
        // selfDefineContentString carries the custom payload; it goes to disposePushMsg in the
        // same string form that the Alibaba receiver passes as extraMap.
        CommonFun.disposePushMsg(context, mzPushMessage.selfDefineContentString, false)
    }

    /**
     * 通知栏消息到达时回调的方法
     *
     * @param context
     * @param mzPushMessage
     */
    override fun onNotificationArrived(
        context: Context?,
        mzPushMessage: MzPushMessage?
    ) {
        // Both parameters may be null here; they pass straight to super, and string templates
        // print a null message as the text null.
        super.onNotificationArrived(context, mzPushMessage)
        println("====com.pelbevia.push==MzPush=====onNotificationArrived=============>$mzPushMessage")
    }
}
