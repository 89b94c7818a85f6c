/*
 * Holds one page of message notifications: a code, page number, total and rows. Every field is
 * nullable and defaults to null, so any omitted value stays null.
 */
package com.pelbevia.customtraffic.bean

/**
 * 消息通知 bean
 */
data class MsgNotifyBean(
    val code: Int? = null,
    val pageNum: Int? = null,
    val rows: List<MsgNotifyCoreBean>? = null,
    val total: Int? = null
) {
    /**
     * One message row. msgType is its only var, so only it can be reassigned after construction.
     */
    data class MsgNotifyCoreBean(
        val companyId: Int? = null,
        val createTime: String? = null,
        val dataContent: String? = null,
        val describe: String? = null,
        val id: Int? = null,
        val isRead: Int? = null,
        val title: String? = null,
        var msgType: Int? = null,
        val pageMethod: String? = null,
        val type: Int? = null,
    )
}
