package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean

/**
 * 切换通知开关的ResponseParser解析器
 */
class SettingPageEmptyResultParser : ResponseParser<EmptyResultBean>()
