/*
 * Groups six nullable integer counts, each defaulting to null, so any subset can be supplied at
 * construction.
 */
package com.pelbevia.customtraffic.bean

data class DriverWorkInfoBean(
    val noCheckTicketNum: Int? = null,
    val sumCheckTicketNum: Int? = null,
    val yesCheckTicketNum: Int? = null,
    val dispatcherMgrNum: Int? = null,
    val orderMgrNum: Int? = null,
    val noReadNum: Int? = null
)
