package com.pelbevia.customtraffic.fragment.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.UserBalanceListBean

/**
 * Same response type as UserBalanceRequestParser1, with no body of its own.
 */
class UserBalanceRequestParser3 : ResponseParser<UserBalanceListBean>()
