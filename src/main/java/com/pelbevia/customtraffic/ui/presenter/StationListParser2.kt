package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.SelectStationBean

/**
 * Declares the same station-list result type as StationListParser.
 */
class StationListParser2 : ResponseParser<ArrayList<SelectStationBean>>()
