/*
 * Single shared holder for at most one WebSocket client. startWebSocket closes any earlier client,
 * then connects to the default server address with the given suffix, sends openMessage once the
 * connection opens, and posts every received text on EventBus. sendSocketMessage and
 * closeWebSocket work on whichever client is current.
 */
package com.pelbevia.customtraffic.utils

import android.content.Context
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

/**
 * websocket长连接工具(单例),收到的每条消息以 MsgOperationEvent(-200, param1 = 消息内容) 发出
 */
class JWebSocketTool private constructor() {

    companion object {
        private val instance = JWebSocketTool()

        @JvmStatic
        fun getInstance() = instance
    }

    private var client: WebSocketClient? = null

    //连接 默认ws服务器+后缀,连接成功后发送首条消息
    fun startWebSocket(context: Context, urlSuffix: String, openMessage: String) {
        // Closing first means an earlier connection cannot keep posting events after a new start.
        closeWebSocket()
        client = object : WebSocketClient(URI(ConfigManage.DefaultWsServer + urlSuffix)) {
            override fun onOpen(handshake: ServerHandshake?) {
                // Sent from onOpen so the first message is never sent before the handshake
                // completes.
                send(openMessage)
            }

            override fun onMessage(message: String?) {
                // Posted from the client's own thread; subscribers pick their thread with their
                // ThreadMode.
                EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgWsEventPushMessage, param1 = message))
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                println("=======JWebSocketTool=====onClose:$code,$reason")
            }

            override fun onError(ex: Exception?) {
                println("=======JWebSocketTool=====onError:${ex?.message}")
            }
        }.apply { connect() }
    }

    //仅在已连接时发送
    fun sendSocketMessage(text: String) {
        // Text is dropped when there is no client or it is not open; nothing is queued for later.
        client?.takeIf { it.isOpen }?.send(text)
    }

    fun closeWebSocket() {
        client?.close()
        // Cleared so later sends are dropped until startWebSocket runs again.
        client = null
    }
}
