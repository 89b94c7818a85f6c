/*
 * Receives JPush wake-up callbacks and passes each wake code to the superclass unchanged.
 */
package com.evvitix.stephen.push;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * 接收JPush 被唤醒的回调。
 *
 */
public class MyJPushWakeReceiver extends WakedResultReceiver {
	
    /**
     * 唤醒回调
     */
    @Override
    public void onWake(int i) {
        super.onWake(i);
    }

}
