/*
 * Presenter for the shift schedule screen, adding no logic of its own beyond the base presenter
 * and its model binding.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.ui.contract.ScheduleShiftContract
import com.pelbevia.customtraffic.ui.model.ScheduleShiftModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 班次表Presenter层
 */
class ScheduleShiftPresenter : BaseMvpPresenter<ScheduleShiftContract.IView, ScheduleShiftContract.IModel>(),ScheduleShiftContract.IPresenter{
    /**
     * Names ScheduleShiftModel as the model class for the base presenter.
     */
    override fun registerModel(): Class<ScheduleShiftModel> = ScheduleShiftModel::class.java
}
