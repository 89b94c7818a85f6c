/*
 * Binds ResponseParser to EmptyResultBean for the accept-or-change order post in
 * OrderConfirmPresenter.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean

class AcceptOrChangeOrderEmptyResultParser : ResponseParser<EmptyResultBean>()
