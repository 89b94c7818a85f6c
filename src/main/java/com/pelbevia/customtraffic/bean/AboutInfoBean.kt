/*
 * Carries about-screen details such as app name, logo image and contact phone, and every field is
 * nullable with a null default.
 */
package com.pelbevia.customtraffic.bean

data class AboutInfoBean(
    val aboutContext: String? = null,
    val appName: String? = null,
    val id: Int? = null,
    val logoImg: String? = null,
    val technicalSupport: String? = null,
    val telphone: String? = null,
    val address: String? = null
)
