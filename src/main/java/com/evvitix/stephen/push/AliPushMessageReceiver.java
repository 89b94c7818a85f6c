/*
 * Logs every callback that the Alibaba push SDK delivers to this MessageReceiver subclass to
 * standard output. These are notifications, in-app notifications, pass-through messages, opened
 * notifications, removed notifications and clicks with no action. Each handler builds one line
 * from a shared tag, the callback name and its arguments. No state is kept, nothing is forwarded
 * and no handler calls the superclass.
 */
package com.evvitix.stephen.push;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class AliPushMessageReceiver extends MessageReceiver {

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Only the summary is logged here, and the title and extra map are left out.
        System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onNotification=============>")
                .append("收到推送消息:" + summary).toString());
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    	// String concatenation prints the map through its toString, and null arguments print as
    	// "null" instead of throwing.
    	System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onNotificationReceivedInApp=============>").append(
    			"onNotificationReceivedInApp ：" + "  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl).toString());
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // A null message is logged with empty content rather than causing a NullPointerException
        // on getContent.
        System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onMessage=============>")
                .append("onMessage:" + (cPushMessage != null ? cPushMessage.getContent() : "")).toString());
    }

    /**
     * 处理点击通知
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    	// Here the extras arrive as a single String, not a Map as in onNotification, so they print
    	// exactly as received.
    	System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onNotificationOpened=============>").append(
    			"onNotificationOpened: : " + title + " : " + summary + " : " + extraMap).toString());
    }

    /**
     * 处理用户删除通知
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
    	// Only the message id is available when a notification is removed, so that is all that is
    	// logged.
    	System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onNotificationRemoved=============>")
                .append("onNotificationRemoved:" + messageId).toString());
    }

    /**
     * 通知被点击但没有设置跳转动作
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    	System.out.println(new StringBuilder().append("====com.stephen.push==AliPush").append("=====onNotificationClickedWithNoAction=============>")
    			.append("onNotificationClickedWithNoAction: "+ " : " + title + " : " + summary + " : " + extraMap).toString());
    }

}
