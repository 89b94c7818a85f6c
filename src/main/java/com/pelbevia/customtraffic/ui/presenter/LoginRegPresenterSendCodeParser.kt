/*
 * Binds ResponseParser to EmptyResultBean for replies without a payload.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean

class LoginRegPresenterSendCodeParser : ResponseParser<EmptyResultBean>()
