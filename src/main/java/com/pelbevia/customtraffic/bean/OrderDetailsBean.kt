/*
 * Holds one order's details as an immutable value. Every top-level property is nullable and
 * defaults to null, so an instance can be built from any subset of fields. Equality, copy and
 * toString come from the data class. Passengers sit two levels deep: the order holds groups
 * through groupList, and each group holds passengers.
 */
package com.pelbevia.customtraffic.bean

/**
 * Describe: 订单详情实体
 *
 */
data class OrderDetailsBean(
    val createTime: String? = null,
    val dispatcherId: Int? = null,
    val distributionNo: String? = null,
    val driverMoney: Float? = null,
    val endAddr: String? = null,
    val endCityName: String? = null,
    val endLat: Double? = null,
    val endLng: Double? = null,
    val fastDate: String? = null,
    val flightNo: String? = null,
    val isAbleRefund: Int? = null,
    val isViewButton: Int? = null,
    val driverStatus: Int? = null,
    val mgrStatus: Int? = null,
    val viewFastDateTime: String? = null,
    val mblNo: String? = null,
    val mileage: String? = null,
    val orderId: Int? = null,
    val orderMoney: Int? = null,
    val orderNo: String? = null,
    val orderSource: String? = null,
    val groupList: List<GroupData>? = null,
    val idSaleTicket: Int? = null,
    val passengerNum: Int? = null,
    val isReceiveChange: Int? = null,
    val startAddr: String? = null,
    val startCityName: String? = null,
    val startLat: Double? = null,
    val startLng: Double? = null,
    val status: Int? = null,
    val useCarTime: String? = null,
    val timeDownNum: Int? = null,
    val endKilo: Int? = null,
    val startKilo: Int? = null,
    val contactName: String? = null,
    val isCheckTicket: Int? = null,


    ) {
    /**
     * One group of passengers under a ticket name. isShowMore is the only mutable property and
     * defaults to false rather than null, so it can be toggled in place on an existing instance.
     */
    data class GroupData(
        val passengerData: List<PassengerData>? = null,
        var isShowMore: Boolean? = false,
        val passengerNum: Int? = null,
        val ticketName: String? = null
    ) {
        /**
         * One passenger entry with its own ticketName beside the group's, and all three fields
         * default to null.
         */
        data class PassengerData(
            val idCard: String? = null,
            val passengerName: String? = null,
            val ticketName: String? = null,
        )
    }
}
