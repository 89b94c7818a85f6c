package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.ScheduleShiftBean

/**
 * Declares the same schedule result type as ScheduleShiftParser.
 */
class ScheduleShiftParser2 : ResponseParser<ScheduleShiftBean>()
