/*
 * Extends the HMS HmsMessageService so that push events reach this class. Each override calls the
 * superclass first and then prints a tagged line, except onBind, which logs before delegating.
 * onNewToken is the one handler with a side effect beyond logging: it hands the new token to the
 * StephenPushUtils singleton.
 */
package com.evvitix.stephen.push;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaWeiPushMessageReceiver extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("===com.pelbevia.push==HWPush" + "==onMessageReceived====>" + remoteMessage.getData());
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        System.out.println("===com.pelbevia.push==HWPush" + "==onDeletedMessages====>");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        System.out.println("===com.pelbevia.push==HWPush" + "==onMessageSent====>" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        // A null exception would throw a NullPointerException here on getMessage.
        System.out.println("===com.pelbevia.push==HWPush" + "==onToken2====>" + msgId + "==>" + exception.getMessage());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        System.out.println("===com.pelbevia.push==HWPush" + "==onToken1====>" + token);
        // The constant 1 is passed along with the token, and the value is not explained in this
        // file.
        StephenPushUtils.getInstance().recordStephenPushToken(1, token);
    }

    @Override
    public IBinder onBind(Intent intent) {
    	System.out.println("===com.pelbevia.push==HWPush" + "==onBind====>");
        // The superclass binder is returned unchanged, so binding behaves as the base service
        // defines.
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Pure delegation: the start mode comes from the superclass.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("===com.pelbevia.push==HWPush" + "==onDestroy====>");
    }

}
