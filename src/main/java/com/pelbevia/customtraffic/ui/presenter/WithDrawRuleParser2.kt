package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.WithDrawRuleBean

// 提现规则解析
class WithDrawRuleParser2 : ResponseParser<WithDrawRuleBean>()
