package com.pelbevia.customtraffic.entity

/**
 * websocket请求消息体,如 {"method":"isOnline","msg":"ok"}
 */
data class WsReqBaseBean(
    val method: String,
    val msg: String
)
