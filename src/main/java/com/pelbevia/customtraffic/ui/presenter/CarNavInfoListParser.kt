/*
 * Binds ResponseParser to a CarNavInfoBean list, used when loading selectable guides.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.CarNavInfoBean

class CarNavInfoListParser : ResponseParser<ArrayList<CarNavInfoBean>>()
