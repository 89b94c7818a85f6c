/*
 * Drives a phone-number login screen: it checks input, requests an SMS code, runs a resend
 * countdown, tracks the agreement toggle and posts the login form. initMainData must run before
 * sendValidateCode to create the timer. Until then the null-safe timer calls do nothing, so no
 * countdown runs. A non-empty login result is saved in Hawk under "keyLoginList", and then
 * MainActivity replaces this screen.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.contract.LoginRegContract
import com.pelbevia.customtraffic.ui.model.LoginRegModel
import com.pelbevia.customtraffic.ui.view.act.MainActivity

import kotlin.collections.mutableMapOf

import mvp.ljb.kt.library.RomUtils
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.ValidateUtil
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

import rxhttp.wrapper.param.RxHttp

class LoginRegPresenter : BaseMvpPresenter<LoginRegContract.IView, LoginRegContract.IModel>(), LoginRegContract.IPresenter {

    /**
     * Created in initMainData and set back to null in onDestroy. Outside that window, reset and
     * start are skipped.
     */
    private var mTimer: CountDownTimerSupport? = null

    override fun registerModel(): Class<out LoginRegContract.IModel>? = LoginRegModel::class.java

    override fun initMainData() {
        // Runs 60,000 ms in 1,000 ms ticks. Integer division truncates, so 42,500 ms left is
        // reported as 42 seconds.
        mTimer = CountDownTimerSupport(60 * 1000, 1000).apply {
            setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onFinish() {
                    // The finish callback reports 0 remaining seconds.
                    v?.refreshValidateCode(0)
                }

                override fun onTick(millisUntilFinished: Long) {
                    v?.refreshValidateCode((millisUntilFinished / 1000).toInt())
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is stopped before the reference is dropped, so no tick is reported after
        // destroy.
        mTimer?.stop()
        mTimer = null
    }

    override fun sendValidateCode(phoneStr: String) {
        when {
            // A blank or non-matching number only shows a hint, and no request is sent.
            phoneStr.isNullOrBlank() || !ValidateUtil.isPhone(phoneStr) -> StephenToolUtils.showShortHintInfo(
                context(),
                "请输入正确的手机号"
            )
            else -> {
                ApiRequestMethod.executeRequest(context(), {
                    RxHttp.get("/v2/msg/sendMsg/$phoneStr/1").addAll(mutableMapOf<String, String>()).toParser(
                        LoginRegPresenterSendCodeParser()
                    )
                        .await()

                    // Reached only if await returns without throwing, so a failed send leaves the
                    // countdown as it was. Calling reset before start makes a repeat send count
                    // down from 60 again.
                    mTimer?.reset()
                    mTimer?.start()
                }, "发送短信中")
            }
        }
    }

    /**
     * Starts false and flips on each click. Login is refused while it is false.
     */
    private var checkProtocol = false
    override fun clickProtocol() {
        checkProtocol = !checkProtocol
        v?.changeProtocolCheck(checkProtocol)
    }

    override fun loginOrRegisterUser(phoneStr: String, validateStr: String, rePhoneStr: String) {
        when {
            // The checks run in order, and only the first failing one shows its hint.
            phoneStr.isNullOrBlank() || !ValidateUtil.isPhone(phoneStr) -> StephenToolUtils.showShortHintInfo(
                context(),
                "请输入正确的手机号"
            )
            validateStr.isNullOrBlank() -> StephenToolUtils.showShortHintInfo(context(), "请输入收到的验证码")
            // The referrer number is optional. A blank value passes and is still sent as an empty
            // field, while a non-blank invalid value is rejected.
            !rePhoneStr.isNullOrBlank() && !ValidateUtil.isPhone(rePhoneStr) -> StephenToolUtils.showShortHintInfo(
                context(),
                "请输入正确的推荐手机号"
            )
            !checkProtocol -> StephenToolUtils.showShortHintInfo(context(), "请阅读并同意协议")
            else -> ApiRequestMethod.executeRequest(context(), {
                val loginResult: ArrayList<LoginRegisterBean>? = RxHttp.postForm("/v2/login/loginApp").addAll(
                    mutableMapOf<String, String>(
                        "phone" to phoneStr,
                        "yzmCode" to validateStr,
                        "recommendPhone" to rePhoneStr,
                        "deviceID" to RomUtils.getIMEI(context()),
                        "androidUuidID" to RomUtils.getUUID(context()),
                        "phoneModel" to RomUtils.getSystemModel(),
                        "phoneProducer" to RomUtils.getBrandName(),
                        "systemVersion" to RomUtils.getSystemVersion()
                    )
                ).toParser(LoginRegPresenterLoginParser()).await()

                // A null or empty list shows a dialog and stays on this screen.
                if (loginResult != null && loginResult.size > 0) {
                    Hawk.put("keyLoginList", loginResult)
                    StephenToolUtils.showShortHintInfo(context(), "登录成功")
                    StephenToolUtils.startActivityAndFinish(context(), MainActivity::class.java)
                } else {
                    StephenToolUtils.showHintInfoDialog(context(), "抱歉,你暂无任何权限,请联系客服添加")
                }

            })
        }
    }


}
