/*
 * Holds three money amounts and a status, all nullable and null by default.
 */
package com.pelbevia.customtraffic.bean

data class PromotionMoneyBean(
        val mktCurryjMoney: Int? = null,
        val mktDtxMoney: Int? = null,
        val mktLjtxMoney: Int? = null,
        val status: Int? = null
)
