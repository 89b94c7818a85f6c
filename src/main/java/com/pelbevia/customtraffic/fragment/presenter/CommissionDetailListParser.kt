/*
 * Parser type for the commission detail page response, yielding UserBalanceListBean.
 */
package com.pelbevia.customtraffic.fragment.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.UserBalanceListBean

class CommissionDetailListParser : ResponseParser<UserBalanceListBean>()
