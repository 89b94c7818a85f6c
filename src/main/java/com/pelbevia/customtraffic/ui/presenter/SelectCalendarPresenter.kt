/*
 * Presenter for the calendar picker screen, adding no logic of its own beyond the base presenter
 * and its model binding.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.ui.contract.SelectCalendarContract
import com.pelbevia.customtraffic.ui.model.SelectCalendarModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

/**
 * 选择日历Presenter层
 */
class SelectCalendarPresenter : BaseMvpPresenter<SelectCalendarContract.IView, SelectCalendarContract.IModel>(),SelectCalendarContract.IPresenter{
    /**
     * Names SelectCalendarModel as the model class for the base presenter.
     */
    override fun registerModel(): Class<SelectCalendarModel> = SelectCalendarModel::class.java
}
