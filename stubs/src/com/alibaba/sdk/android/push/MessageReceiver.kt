// Stands in for the Ali push SDK's MessageReceiver: turns a push broadcast the device delivers into its callbacks.
package com.alibaba.sdk.android.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.notification.CPushMessage

abstract class MessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        fun s(k: String) = intent.getStringExtra(k) ?: ""
        // Only these three actions reach a callback, so onNotification,
        // onNotificationReceivedInApp and onNotificationClickedWithNoAction are never called in
        // this stub; the SDK's receiver calls them for the matching push events.
        when (intent.action) {
            "com.alibaba.push2.action.NOTIFICATION_OPENED" -> onNotificationOpened(context, s("title"), s("summary"), s("extraMap"))
            "com.alibaba.push2.action.NOTIFICATION_REMOVED" -> onNotificationRemoved(context, s("messageId"))
            "com.alibaba.sdk.android.push.RECEIVE" -> onMessage(context, CPushMessage(s("title"), s("content")))
        }
    }

    protected open fun onNotification(context: Context, title: String, summary: String, extraMap: Map<String, String>) {}
    protected open fun onNotificationReceivedInApp(context: Context, title: String, summary: String, extraMap: Map<String, String>,
                                                   openType: Int, openActivity: String, openUrl: String) {}
    protected open fun onMessage(context: Context, cPushMessage: CPushMessage) {}
    protected open fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {}
    protected open fun onNotificationRemoved(context: Context, messageId: String) {}
    protected open fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {}
}
