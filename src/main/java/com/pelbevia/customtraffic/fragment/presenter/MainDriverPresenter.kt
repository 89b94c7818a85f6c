/*
 * Presenter for the driver screen: on init it loads driver work info from the API with no message
 * and passes the parsed DriverWorkInfoBean to the view.
 */
package com.pelbevia.customtraffic.fragment.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.DriverWorkInfoBean
import com.pelbevia.customtraffic.fragment.contract.MainDriverContract
import com.pelbevia.customtraffic.fragment.model.MainDriverModel

import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

/**
 * desc: 司机端 界面 P层
 */

class MainDriverPresenter : BaseMvpPresenter<MainDriverContract.IView, MainDriverContract.IModel>(), MainDriverContract.IPresenter {

    override fun registerModel(): Class<MainDriverModel> = MainDriverModel::class.java

    override fun initMainData() {
        super.initMainData()
        loadMainDataInfo(null)
    }

    /**
     * The fourth argument is true only when a loadMsg is given, so the first load from
     * initMainData passes false.
     */
    override fun loadMainDataInfo(loadMsg: String?) {
        ApiRequestMethod.executeRequest(context(), {
            v?.refreshWorkMainInfo(ApiRequestMethod.getRequestContent<DriverWorkInfoBean>("/v2/driverPlatform/getCheckTicketInfo"))
        }, loadMsg, loadMsg != null)
    }

}
