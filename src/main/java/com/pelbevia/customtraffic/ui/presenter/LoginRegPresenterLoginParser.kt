/*
 * Binds the shared ResponseParser to a list of LoginRegisterBean for parsing login responses.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.LoginRegisterBean

import java.util.ArrayList

class LoginRegPresenterLoginParser : ResponseParser<ArrayList<LoginRegisterBean>>()
