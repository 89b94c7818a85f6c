package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean

/**
 * Response parser typed to EmptyResultBean, like LoginRegPresenterSendCodeParser1.
 */
class LoginRegPresenterSendCodeParser2 : ResponseParser<EmptyResultBean>()
