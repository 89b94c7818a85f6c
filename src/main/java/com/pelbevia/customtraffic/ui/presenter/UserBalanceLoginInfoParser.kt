package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.LoginRegisterBean

/**
 * 用户信息登陆的ResponseParser解析器
 */
class UserBalanceLoginInfoParser : ResponseParser<LoginRegisterBean>()
