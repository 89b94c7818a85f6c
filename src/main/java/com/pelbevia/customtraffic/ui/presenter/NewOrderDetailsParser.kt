/*
 * Binds ResponseParser to NewOrderDetailsBean, used when loading one dispatcher record.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean

class NewOrderDetailsParser : ResponseParser<NewOrderDetailsBean>()
