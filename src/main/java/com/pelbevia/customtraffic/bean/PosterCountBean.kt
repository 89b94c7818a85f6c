/*
 * Holds a single nullable order count, which defaults to null.
 */
package com.pelbevia.customtraffic.bean

data class PosterCountBean(
    val orderNums: Int? = null // 订单数
)
