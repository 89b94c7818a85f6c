/*
 * Parses the stop list response into a list of SelectStationBean entries.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.SelectStationBean

class StationListParser : ResponseParser<ArrayList<SelectStationBean>>()
