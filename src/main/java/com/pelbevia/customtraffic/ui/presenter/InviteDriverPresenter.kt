/*
 * Fetches the driver-invite poster data when initMainData runs, after the base class's own setup,
 * and hands the parsed SalePosterInfoBean to the view.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.SalePosterInfoBean
import com.pelbevia.customtraffic.ui.contract.InviteDriverContract
import com.pelbevia.customtraffic.ui.model.InviteDriverModel
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/** 邀请司机Presenter层 */
class InviteDriverPresenter :
    BaseMvpPresenter<InviteDriverContract.IView, InviteDriverContract.IModel>(),
    InviteDriverContract.IPresenter {

    override fun registerModel(): Class<InviteDriverModel> = InviteDriverModel::class.java

    /** 刷新数据 */
    override fun initMainData() {
        // Keeps the base presenter's initialisation ahead of the request.
        super.initMainData()
        ApiRequestMethod.executeRequest(context(), {
            // The empty map adds no parameters; with a null view, the safe call skips the request
            // entirely.
            v?.refreshShowMainInfo(RxHttp.get("/v2/driver/inviteDriverInfo").addAll(mutableMapOf<String, String>())
                    .toParser(object : ResponseParser<SalePosterInfoBean>() {}).await())
        })
    }
}
