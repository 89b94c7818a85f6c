/*
 * Presenter for the HTML web page screen; it makes no requests of its own and only ties the
 * contract to CommWebModel.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.ui.contract.CommWebContract
import com.pelbevia.customtraffic.ui.model.CommWebModel
import mvp.ljb.kt.presenter.BaseMvpPresenter

/** 进入html web页面的Presenter层 */
class CommWebPresenter : BaseMvpPresenter<CommWebContract.IView, CommWebContract.IModel>(),
    CommWebContract.IPresenter {

    /**
     * Hands the base presenter the model class to pair with this presenter.
     */
    override fun registerModel(): Class<CommWebModel> = CommWebModel::class.java
}
