package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean

// 空结果解析
class EmptyResultParser : ResponseParser<EmptyResultBean>()
