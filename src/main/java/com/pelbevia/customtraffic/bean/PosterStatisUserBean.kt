/*
 * Holds one page of per-member order statistics: a status code, page number, total count and a
 * nullable list of member rows.
 */
package com.pelbevia.customtraffic.bean

/**
 * Description:统计统计某个人下单信息
 */
data class PosterStatisUserBean(
    val code: Int? = null,
    val pageNum: Int? = null,
    val rows: List<PosterStatisUser>? = null,
    val total: Int? = null
) {
    /**
     * A plain class rather than a data class, so it has no generated equals or copy, and private
     * setters make every property read-only outside it.
     */
    class PosterStatisUser {
        var companyId: Int? = null // 所属公司
            private set
        var memberId: Int? = null // 会员id
            private set
        var nickName: String? = null // 会员昵称
            private set
        var img: String? = null // 会员头像
            private set
        var orderMoney: Int? = null // 订单收益
            private set
        var orderNums: Int? = null // 订单数
            private set
        var sex: Int? = null
            private set
    }
}
