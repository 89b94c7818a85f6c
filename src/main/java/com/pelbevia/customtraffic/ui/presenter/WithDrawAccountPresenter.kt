/*
 * Presenter for the withdrawal-account binding screen. On init it loads the login info stored
 * under "keyLoginInfo" into the view. changeWeChatBind checks the WeChat ID and real name, then
 * posts them to the driver-info endpoint through ApiRequestMethod.executeRequest with the loading
 * text "绑定中...". On success it shows a hint, posts a refresh event and closes the screen one
 * second later.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.os.Handler
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.WithDrawAccountContract.IModel
import com.pelbevia.customtraffic.ui.contract.WithDrawAccountContract.IPresenter
import com.pelbevia.customtraffic.ui.contract.WithDrawAccountContract.IView
import com.pelbevia.customtraffic.ui.model.WithDrawAccountModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

//绑定提现账户
class WithDrawAccountPresenter : BaseMvpPresenter<IView, IModel>(),IPresenter{
    override fun initMainData() {
        super.initMainData()

        // getV() is null-safe, so nothing happens if no view is attached. Hawk returns the bean
        // saved under this key.
        getV()?.refreshLoginUserInfo(Hawk.get<LoginRegisterBean>("keyLoginInfo"))
    }

    override fun registerModel(): Class<WithDrawAccountModel> {
        return WithDrawAccountModel::class.java
    }

    /**
     * @param weChat:微信号
     * @param trueName:真实姓名
     */
    override fun changeWeChatBind(weChat: String, trueName: String) {
        when{
            // isBlank also rejects whitespace-only input such as "  ". In that case only the hint
            // shows and no request is sent.
            weChat.isBlank()||trueName.isBlank()->StephenToolUtils.showShortHintInfo(context(),"请输入微信号/真实姓名再绑定!")
            else->{
                ApiRequestMethod.executeRequest(context(),{
                    // These are the form field names the endpoint reads.
                    val params = mutableMapOf<String,String>("weixinAccount" to weChat,"trueName" to trueName)
                    RxHttp.postForm("/v2/driver/editDriverInfo")
                        .addAll(params)
                        .toParser<EmptyResultBean>(object : ResponseParser<EmptyResultBean>()  {})
                        .await()

                    // This line and the ones after it run only if await() returns without
                    // throwing, so they mean the server accepted the change.
                    StephenToolUtils.showShortHintInfo(context(),"绑定成功!")
                    // Any EventBus subscriber that handles MsgRefreshUserInfo can reload user
                    // data.
                    EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgRefreshUserInfo))
                    // The finish is delayed 1000 ms, so the screen closes one second after the
                    // success hint. The context()? call skips it if there is no context.
                    Handler().postDelayed({
                        context()?.finish()
                    },1000L)
                },"绑定中...")
            }
        }
    }
}
