/*
 * Holds a stop's id and name plus a mutable selection flag.
 */
package com.pelbevia.customtraffic.bean

data class SelectStationBean(
    val stopId: Int? = null,
    val stopName: String? = null,
    var isSelect: Boolean = false
)
