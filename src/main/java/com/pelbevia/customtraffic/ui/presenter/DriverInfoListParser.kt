/*
 * Binds ResponseParser to a DriverInfoBean list, used when loading selectable drivers.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.DriverInfoBean

class DriverInfoListParser : ResponseParser<ArrayList<DriverInfoBean>>()
