/*
 * Holds the server base address, the image path built on it, and the page size.
 */
package com.pelbevia.customtraffic.api

object Url {

    const val baseUrl = "http://traffic-api.example"
    const val imgUrl = baseUrl+"/v2/imgfile/getImg/"

    /*#每页数据条数*/
    const val pageSize = 10
}
