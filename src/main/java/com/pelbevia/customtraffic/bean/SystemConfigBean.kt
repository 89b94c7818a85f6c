package com.pelbevia.customtraffic.bean

/**
 * 系统配置信息响应
 */
data class SystemConfigBean(
    val preSaleDays: Int? = null,//预售天数
    val gatherRate: Int? = null,//轨迹采集频率（频率:秒，0代表永不采集轨迹信息）
    val uploadRate: Int? = null,//轨迹上传频率（频率:秒，0代表上传）
)
