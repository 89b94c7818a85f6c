/*
 * Holds one account record as a Kotlin data class, so equals, hashCode, copy and toString are
 * generated from its constructor properties.
 */
package com.pelbevia.customtraffic.bean

/**
 * Every property is nullable and defaults to null, so any subset can be supplied; only token,
 * isDispatcherPower, isDriverPower and rechargeBalance are var and can change after construction.
 */
data class LoginRegisterBean(
        val companyId: Int? = null,
        val companyShortName: String? = null,
        val customerId: Int? = null,
        val dispatcherManId: Int? = null,
        val driverId: Int? = null,
        val fleetName: String? = null,
        var isDispatcherPower: Int? = null,
        var isDriverPower: Int? = null,
        val leaderDriverName: String? = null,
        val leaderDriverPhone: String? = null,
        val phone: String? = null,
        var token: String? = null,
        val commissionBalance: Int? = null,
        val headImg: String? = null,
        val idCard: String? = null,
        val introduceId: Int? = null,
        val isNotice: Int? = null,
        val mblNo: String? = null,
        val mktLjtxMoney: Int? = null,
        var rechargeBalance: Int? = null,
        val sex: Int? = null,
        val trueName: String? = null,
        val nickName: String? = null,
        val weixinAccount: String? = null,
        val plateNo: String? = null //车牌

)
