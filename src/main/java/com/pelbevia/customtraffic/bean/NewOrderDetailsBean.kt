/*
 * Holds one order's details; every property is nullable and defaults to null, so an instance can
 * be built from any subset of its fields.
 */
package com.pelbevia.customtraffic.bean

data class NewOrderDetailsBean(
    var carId: Int? = null,
    val checkedTicketNum: Int? = null,
    val classNo: String? = null,
    val classType: Int? = null,
    val dispatcherId: Int? = null,
    var driverId: Int? = null,
    var guideId: Int? = null,
    val driverPrice: Float? = null,
    val endRunTime: String? = null,
    val endSendTime: String? = null,
    val fastDate: String? = null,
    val fastTime: String? = null,
    val frequencySend: Int? = null,
    val isDay: Int? = null,
    val ownSwitchStatus: Int? = null,
    val price: Float? = null,
    val remainNum: Int? = null,
    val retailSwitchStatus: Int? = null,
    val soldNum: Int? = null,
    val startRunTime: String? = null,
    val startSendTime: String? = null,
    val subRate: Float? = null
)
