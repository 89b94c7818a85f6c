/*
 * Fetches the dispatcher platform summary for the main schedule screen and hands it to the view.
 * initMainData starts the first fetch with no message, and loadMainDataInfo can be called again
 * later with one.
 */
package com.pelbevia.customtraffic.fragment.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.ScheduleWorkInfoBean
import com.pelbevia.customtraffic.fragment.contract.MainScheduleContract
import com.pelbevia.customtraffic.fragment.model.MainScheduleModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MainSchedulePresenter : BaseMvpPresenter<MainScheduleContract.IView, MainScheduleContract.IModel>(), MainScheduleContract.IPresenter {
    override fun registerModel() = MainScheduleModel::class.java

    override fun loadMainDataInfo(loadMsg: String?) {
        // The last argument is true only when loadMsg is non-null, so a null message also turns
        // that flag off.
        ApiRequestMethod.executeRequest(context(), {
            // Sends a GET with an empty parameter map, waits for the body parsed as
            // ScheduleWorkInfoBean, and delivers it only when getV() returns a view.
            getV()?.refreshWorkMainInfo(RxHttp.get("/v2/dispatcherPlatform/getDispatcherPlatformInfo")
                .addAll(mutableMapOf<String, Any>())
                .toParser<ScheduleWorkInfoBean>(object: ResponseParser<ScheduleWorkInfoBean>(){})
                .await())
        }, loadMsg, loadMsg != null)
    }

    /*
     * 初始化数据
     */
    override fun initMainData() {
        super.initMainData()
        // Runs after the base initialisation and passes null, so executeRequest gets no message
        // and a false flag.
        loadMainDataInfo(null)
    }
}
