/*
 * Parses the shift list response into a ScheduleShiftBean.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.ScheduleShiftBean

class ScheduleShiftParser : ResponseParser<ScheduleShiftBean>()
