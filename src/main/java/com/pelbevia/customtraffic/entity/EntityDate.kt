/*
 * Immutable display string plus selection flag, unselected unless set at construction.
 */
package com.pelbevia.customtraffic.entity

data class EntityDate(
    /**
     * 显示字串
     */
    val showStr: String,

    /**
     * 是否被选择
     */
    val isSelect: Boolean = false
)
