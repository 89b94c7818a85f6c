/*
 * Holds names, sex and two image strings; each field is nullable and null by default.
 */
package com.pelbevia.customtraffic.bean

data class SalePosterInfoBean(
        val nickName: String? = null,
        val qrCodeImg: String? = null,
        val sex: Int? = null,
        val headImg: String? = null,
        val trueName: String? = null
)
