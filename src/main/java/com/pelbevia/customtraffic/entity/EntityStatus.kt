/*
 * Integer value with display text and a mutable selection flag that starts false.
 */
package com.pelbevia.customtraffic.entity

data class EntityStatus(

    val valFlag: Int,

    /**
     * 显示字串
     */
    val showStr: String,

    /**
     * 是否被选择
     */
    var isSelect: Boolean = false
)
