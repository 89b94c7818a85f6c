/*
 * Picks the service role the main screen works with at startup and caches the system
 * configuration. initMainData first reads the saved selection from Hawk. If there is none, it
 * falls back to the saved login list. A missing or empty list shows a non-cancelable dialog whose
 * click clears login data and exits. One entry is chosen automatically, and several entries open a
 * picker dialog. Once a role is settled, the view is refreshed at once and a change-server event
 * follows on EventBus. initGetSysConfigData fetches system info and stores it under
 * "keySystemConfig".
 */
package com.pelbevia.customtraffic.ui.presenter

import android.view.View
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.SystemConfigBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.MainContract
import com.pelbevia.customtraffic.ui.model.MainModel
import com.pelbevia.customtraffic.utils.CommonFun
import java.util.concurrent.TimeUnit
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class MainPresenter : BaseMvpPresenter<MainContract.IView, MainContract.IModel>(), MainContract.IPresenter {

    override fun registerModel() = MainModel::class.java

    override fun initMainData() {
        val lastSelLoginInfo = Hawk.get<LoginRegisterBean>("keyLoginInfo")
        if (null == lastSelLoginInfo) {
            val loginInfoList = Hawk.get<ArrayList<LoginRegisterBean>>("keyLoginList")
            if (null == loginInfoList || loginInfoList.isEmpty()) {
                StephenToolUtils.showHintInfoDialog(context(), "服务商数据异常,请重新登录!", clickListener = View.OnClickListener {
                    CommonFun.clearLoginInfoAndExit(context())
                }, isCancelable = false, isCanceledOnTouchOutside = false)
            } else {
                // A lone entry is saved as the selection, so later calls take the stored-selection
                // path instead of re-reading the list.
                if (1 == loginInfoList.size) {
                    val serviceRole = loginInfoList[0]
                    Hawk.put("keyLoginInfo", serviceRole)
                    v?.refreshCurServiceRole(serviceRole)
                    // The event is posted on the main thread one second after the view was
                    // refreshed with the same role.
                    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgChangeServer, serviceRole))
                    }
                } else {
                    CommonFun.showServiceRoleChangeDialog(context(), true, loginInfoList)
                }
            }
        } else {
            v?.refreshCurServiceRole(lastSelLoginInfo)
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgChangeServer, lastSelLoginInfo))
            }
        }
    }

    override fun initGetSysConfigData() {
        ApiRequestMethod.executeRequest(context(), {
            val sysConfig = RxHttp.get("/v2/system/getSystemInfo").addAll(mutableMapOf<String, Any>())
                    .toParser(object : ResponseParser<SystemConfigBean>() {}).await()
            // A null result leaves any previously stored config untouched.
            sysConfig?.run { Hawk.put("keySystemConfig", this) }
        }, null)
    }

}
