package com.pelbevia.customtraffic.bean

/**
 * 调度首页代办信息
 */

data class ScheduleWorkInfoBean(
    val currOrderNum: Int? = null,//当前班次待处理订单
    val currTicketNum: Int? = null,//当前班次待排票订单
    val dispatcherMgrNum: Int? = null,//数据看板-调单
    val orderMgrNum: Int? = null,//数据看板-改签
    val noReadNum: Int? = null//数据看板-未读消息
)
