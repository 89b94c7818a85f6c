/*
 * Plain immutable data classes describe a result with code, page number and total beside rows of
 * shift records, and each record nests its list of Stop values.
 */
package com.pelbevia.customtraffic.bean

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * values and readers must handle null, including rows.
 */
data class ScheduleShiftBean(
    val code: Int? = null,
    val pageNum: Int? = null,
    val rows: List<ScheduleShiftCoreBean>? = null,
    val total: Int? = null,
) {
    /**
     * A null stopList and an empty one are unequal under data-class equality.
     */
    data class ScheduleShiftCoreBean(
        val checkedTicketNum: Int? = null,
        val classNo: String? = null,
        val classType: Int? = null,
        val companyId: Int? = null,
        val dispatcherId: Int? = null,
        val driverId: Int? = null,
        val driverName: String? = null,
        val endRunTime: String? = null,
        val endSendTime: String? = null,
        val fastDate: String? = null,
        val fastTime: String? = null,
        val frequencySend: Int? = null,
        val isDay: Int? = null,
        val ownSwitchStatus: Int? = null,
        val passengerNum: Int? = null,
        val priceType: Int? = null,
        val remainNum: Int? = null,
        val retailSwitchStatus: Int? = null,
        val soldNum: Int? = null,
        val startRunTime: String? = null,
        val startSendTime: String? = null,
        val stopList: List<Stop>? = null,
    )

    /**
     * sort is a String, so ordering stops by it compares text, putting "10" before "9".
     */
    data class Stop(
        val checkTicketNum: Int? = null,
        val fastTime: String? = null,
        val saleNum: Int? = null,
        val sort: String? = null,
        val stopId: Int? = null,
        val onOrOffBus: Int? = null,
        val stopName: String? = null,
    )
}
