/*
 * Carries an optional integer driver id and name; both default to null when omitted.
 */
package com.pelbevia.customtraffic.bean

data class DriverInfoBean(
    val driverId: Int? = null,
    val driverName: String? = null
)
