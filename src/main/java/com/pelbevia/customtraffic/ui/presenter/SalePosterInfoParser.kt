package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.SalePosterInfoBean

/**
 * 获取分享海报信息Parser解析器
 */
class SalePosterInfoParser : ResponseParser<SalePosterInfoBean>()
