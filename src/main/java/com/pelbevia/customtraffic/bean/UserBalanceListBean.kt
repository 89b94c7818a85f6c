/*
 * Holds one page of wallet detail entries together with the response code, page number and total
 * count.
 */
package com.pelbevia.customtraffic.bean

/**
 * 钱包明细响应bean
 */
data class UserBalanceListBean(
    val code: Int? = null,

    val pageNum: Int? = null,

    val rows: List<UserBalanceInfo>? = null,

    val total: Int? = null
) {
    /**
     * A plain class rather than a data class, so it has no generated equals, toString or copy.
     */
    class UserBalanceInfo {
        val createTime: String? = null
        val type: Int? = null//0-充值余额，1-提现，2-车票收入
        val typeName: String? = null//充值；提现；车票收入;车票退款;
        val changeType: Int? = null//0-增加，1-减少
        val money: Int? = null
        val orderTime: String? = null
    }
}
