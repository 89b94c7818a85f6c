/*
 * Push message payload in which every field is nullable and defaults to null, so absent values
 * stay null.
 */
package com.pelbevia.customtraffic.entity

data class EntityPushInfo(

    /**
     * 调度站Id
     */
    val comId: Int? = null,

    val msgId: Int? = null,

    /**
     * 消息类型
     */
    val msgType: Int? = null,

    val type: Int? = null,

    val voiceInfo: String? = null,

    /**
     * 消息内容
     */
    val msgContent: String? = null
)
