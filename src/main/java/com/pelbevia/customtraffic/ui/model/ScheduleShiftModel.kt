/*
 * Empty model that meets ScheduleShiftContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.ScheduleShiftContract

import mvp.ljb.kt.model.BaseModel

class ScheduleShiftModel :
    BaseModel(), ScheduleShiftContract.IModel {

}
