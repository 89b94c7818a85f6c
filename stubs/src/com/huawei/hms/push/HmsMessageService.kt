// Stands in for Huawei push's HmsMessageService: started with extra "token" -> onNewToken, extra "data" -> onMessageReceived.
package com.huawei.hms.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class HmsMessageService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("token")?.let { onNewToken(it) }
        intent?.getStringExtra("data")?.let { onMessageReceived(RemoteMessage(it)) }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
    open fun onMessageReceived(message: RemoteMessage?) {}
    /**
     * This and the two hooks below are never called here; the HMS SDK calls them for deleted, sent
     * and failed upstream messages.
     */
    open fun onDeletedMessages() {}
    open fun onMessageSent(msgId: String?) {}
    open fun onSendError(msgId: String?, exception: Exception?) {}
    open fun onNewToken(token: String?) {}
}

/** A message; data is its payload text. */
class RemoteMessage(val data: String?)
