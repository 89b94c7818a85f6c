/*
 * Presenter that only registers ChangeCarModel as its model class and adds no requests or view
 * logic of its own.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.ui.contract.ChangeCarContract
import com.pelbevia.customtraffic.ui.model.ChangeCarModel

import mvp.ljb.kt.presenter.BaseMvpPresenter

class ChangeCarPresenter : BaseMvpPresenter<ChangeCarContract.IView, ChangeCarContract.IModel>(),
    ChangeCarContract.IPresenter {
    override fun registerModel(): Class<ChangeCarModel> = ChangeCarModel::class.java
}
