/*
 * Extends MzPushMessageReceiver so that Meizu push SDK results reach this class. The results cover
 * register and unregister, the push switch, tag subscriptions and alias subscriptions, and each
 * one is printed through the status object's toString. No state is kept. The status handlers print
 * only and never call the superclass. onNotificationClicked is the only method that calls the
 * superclass, and it does so before logging the payload.
 */
package com.evvitix.stephen.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/*
 * 自定义Receiver接收魅族推送SDK信息
 */

public class MyMzPushMessageReceiver extends MzPushMessageReceiver {
	
    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // toString is called explicitly, so a null status throws a NullPointerException instead of
        // printing "null".
        System.out.println("====com.stephen.push==MzPush=====onRegisterStatus=============>"+status.toString());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    	System.out.println("====com.stephen.push==MzPush=====onUnRegisterStatus=============>"+status.toString());
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    	// This reports the push switch state as a status object, and the whole object is printed.
    	System.out.println("====com.stephen.push==MzPush=====onPushStatus=============>"+pushSwitchStatus.toString());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    	System.out.println("====com.stephen.push==MzPush=====onSubTagsStatus=============>"+subTagsStatus.toString());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    	System.out.println("====com.stephen.push==MzPush=====onSubAliasStatus=============>"+subAliasStatus.toString());
    }

    @Override
	public void onNotificationClicked(Context context, MzPushMessage message) {
		super.onNotificationClicked(context, message);
		// The superclass handles the click first, then the message's self-defined content string
		// is logged.
		System.out.println("====com.stephen.push==MzPush=====onNotificationClicked=============>"+message.getSelfDefineContentString());
	}

}
