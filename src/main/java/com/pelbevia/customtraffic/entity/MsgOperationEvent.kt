/*
 * Mutable event holding an integer flag and three untyped parameters that default to null; the
 * companion object holds the flag codes.
 */
package com.pelbevia.customtraffic.entity

data class MsgOperationEvent(
    var flag: Int,

    var param0: Any? = null,

    var param1: Any? = null,

    var param2: Any? = null
) {

    /**
     * Page and data actions use positive codes 1 to 8, while websocket states use negative
     * multiples of 100, so the two ranges never overlap.
     */
    companion object {

        const val MsgBackPrevPage = 1

        const val MsgChangeServer = 2

        const val MsgRefreshUserInfo = 3

        const val MsgExitToLoginPage = 4

        const val MsgUpdateNewNotify = 5

        const val MsgDriverOrder = 6

        const val MsgDispatcherOrder = 7

        const val MsgPushOrder = 8

        // 监听ws状态的通知

        /**
         * 连接
         */
        const val MsgWsEventConnected = -100

        /**
         * 推送消息
         */
        const val MsgWsEventPushMessage = -200

        /**
         * 退出
         */
        const val MsgWsEventLoginOut = -300

        /**
         * 网络异常
         */
        const val MsgWsEventException = -400
    }
}
