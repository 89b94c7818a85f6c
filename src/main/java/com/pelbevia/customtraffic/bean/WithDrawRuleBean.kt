package com.pelbevia.customtraffic.bean

/**
 * 提现规则回调
 */
data class WithDrawRuleBean (
    val minWithdrawValue: Float? = null,//单次提现最小额度
    val withdrawFeeRate: Int? = null,//提现手续费（单位：分）
    val type: Int? = null,//整数提现类型
    val withdrawTerm: Int? = null,//每周提现次数
    val rechargeBalance: Float? = null,
    val status: Int? = null
)
