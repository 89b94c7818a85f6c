package com.pelbevia.customtraffic.bean

/**
 * 图片上传回调
 */
data class UploadImgBean(
    val fileName: String? = null//文件路径
)
