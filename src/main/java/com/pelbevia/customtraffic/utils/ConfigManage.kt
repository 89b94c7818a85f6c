/*
 * Shared compile-time constants: server status codes, a default websocket address, key strings for
 * stored values, placeholder text for unknown data, and request codes and extra keys for the scan
 * and plan-change screens.
 */
package com.pelbevia.customtraffic.utils

object ConfigManage {
    //默认成功的code
    const val successCode = 0
    //默认ws服务器
    const val DefaultWsServer = "ws://push-server.example:7090/ws/link"
    //Token过期返回状态码
    const val TokenExpiredCode = 500
    //强制退出状态码
    const val loginOutCode = 405

    //默认的位置经纬度键值
    const val gpsLocationLatLng = "gpsLocationLatLng"

    //默认数据
    const val nothingStr = "未知"
    const val unknownStr = "UNKNOWN"

    const val keyLoginInfo = "keyLoginInfo"
    const val keyLoginList = "keyLoginList"
    const val keyReadMsgInfo = "keyReadMsgInfo"//已读消息ID
    const val keyCurUserRole = "keyCurUserRole"//当前登录用户角色

   //扫码
    const val reqScanQrCode = 100
    const val scanQrDispatcherId="scanQrDispatcherId"
    const val scanQrFlag="scanQrFlag"
    /**
     * Request codes 100, 101 and 102 are distinct, so a result handler can tell which launched
     * screen is returning.
     */
    const val reqSelectCalendar = 101//选择日历,换车
    const val reqChangePlanInfo = 102//换车,返回

    const val keySystemConfig = "keySystemConfig"


}
