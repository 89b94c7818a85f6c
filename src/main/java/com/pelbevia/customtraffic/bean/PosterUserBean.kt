/*
 * Holds a paged list of user records with a code, page number and total; every field is nullable
 * and defaults to null.
 */
package com.pelbevia.customtraffic.bean

data class PosterUserBean(
        val code: Int? = null,
        val pageNum: Int? = null,
        val rows: List<PosterUserInfo>? = null,
        val total: Int? = null
) {
    class PosterUserInfo {
        var companyId: Int? = null
            /**
             * Private setters let outside code read these fields but not assign them.
             */
            private set
        var img: String? = null
            private set
        var memberId: Int? = null
            private set
        var nickName: String? = null
            private set
        var rateMoney: Int? = null
            private set
        var sex: Int? = null
            private set
        var status: Int? = null
            private set
        var updateTime: String? = null
            private set
    }
}
