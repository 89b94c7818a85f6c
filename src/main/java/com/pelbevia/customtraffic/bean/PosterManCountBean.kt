/*
 * Holds nullable first-level, second-level and total subordinate counts, each defaulting to null.
 */
package com.pelbevia.customtraffic.bean

data class PosterManCountBean(
    val firstMansNum: Int? = null, // 一级下属人数
    val secondMansNum: Int? = null, // 二级下属人数
    val totalMansNum: Int? = null // 总下属人数
)
