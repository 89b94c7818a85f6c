package com.pelbevia.customtraffic.api

/**
 * 接口返回数据的统一外层结构 {"code":0,"msg":"","body":...},code为0时成功
 */
data class ResponseBase<T>(
    val code: Int = -1,
    val msg: String? = null,
    val body: T? = null
)
