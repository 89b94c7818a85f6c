/*
 * Holds a guide's id, name and phone, each optional and null by default.
 */
package com.pelbevia.customtraffic.bean

data class CarNavInfoBean(
    val guideId: Int? = null,
    val name: String? = null,
    val phone: String? = null
)
