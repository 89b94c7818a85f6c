/*
 * Holds a car's id, its driver and guide ids, and plate details, all optional.
 */
package com.pelbevia.customtraffic.bean

data class CarInfoBean(
    val carId: Int? = null,
    val driverId: Int? = null,
    val guideId: Int? = null,
    val plateColor: String? = null,
    val plateNo: String? = null
)
