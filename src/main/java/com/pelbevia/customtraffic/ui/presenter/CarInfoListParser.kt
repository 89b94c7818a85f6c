/*
 * Binds ResponseParser to a CarInfoBean list, used when loading selectable cars.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.CarInfoBean

class CarInfoListParser : ResponseParser<ArrayList<CarInfoBean>>()
