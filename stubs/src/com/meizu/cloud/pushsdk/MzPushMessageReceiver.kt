// Stands in for the Meizu push SDK's MzPushMessageReceiver: turns a push broadcast the device delivers into its callbacks.
package com.meizu.cloud.pushsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

abstract class MzPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only click and register broadcasts are handled here, so onNotificationArrived and the
        // unregister, switch, tag and alias callbacks are never called, unlike in the Meizu SDK.
        when (intent.action) {
            "com.meizu.flyme.push.intent.MESSAGE" -> onNotificationClicked(context, MzPushMessage(
                intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("selfDefineContentString")))
            "com.meizu.flyme.push.intent.REGISTER.FEEDBACK" -> onRegisterStatus(context, RegisterStatus(intent.getStringExtra("pushId")))
        }
    }

    abstract fun onRegisterStatus(context: Context, registerStatus: RegisterStatus)
    abstract fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus)
    abstract fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus)
    abstract fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus)
    abstract fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus)
    open fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage) {}
    open fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {}
}
