package com.pelbevia.customtraffic.bean

/**
 * Description:首页式订单bean
 */
data class OrderInfoListBean(
    val code: Int? = null,
    val pageNum: Int? = null,
    val rows: List<OrderInfoListCoreBean>? = null,
    val total: Int? = null
) {
    /**
     * isCheckTicket and isAbleRefund are inverted flags: 0 means yes and 1 means no. Every field
     * defaults to null, so a value that is missing stays null rather than 0.
     */
    data class OrderInfoListCoreBean(

        val driverStatus: Int? = null,// 0暂停服务，1正常服务
        val isCheckTicket: Int? = null,// 是否需要验票(1、否；0、是)
        val isAbleRefund: Int? = null,// 是否允许(1、否；0、是)
        val mgrStatus: Int? = null,// 监管状态(0 默认 1预留车位 2接车中 3运营中 ）
        val isReceiveChange: Int? = null,// 是否转单(0:不转单;1:转单)
        val contactName: String? = null,// 联系人姓名
        val driverMoney: String? = null,// 运力商订单对订单的利润
        val endAddr: String? = null,// 经停站点/终点站
        val fastDate: String? = null,// 出发时间
        val id: Int? = null,// id
        val orderMoney: Int? = null,// 应付金额/收益明细金额
        val orderNo: String? = null,// 订单号
        val passengerNum: Int? = null,// 乘车人数
        val startAddr: String? = null,// 出发站点/起点
        val useCarTime: String? = null,// 用车时间
        val viewFastDateTime: String? = null // 快车返回 车次日期
    )
}
