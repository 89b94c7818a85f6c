package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.LoginRegisterBean

import java.util.ArrayList

/**
 * Response parser typed to a list of LoginRegisterBean.
 */
class LoginRegPresenterLoginParser1 : ResponseParser<ArrayList<LoginRegisterBean>>()
