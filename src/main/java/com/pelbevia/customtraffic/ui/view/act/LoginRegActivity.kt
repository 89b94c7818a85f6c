/*
 * Login and registration screen: user input from the phone and code fields is read as raw text and
 * handed to the presenter, which calls back into this activity through changeProtocolCheck and
 * refreshValidateCode to update the agreement icon and the send-code button. Every click handler
 * is wrapped in singleClick with 500, and all presenter calls use a safe call, so nothing happens
 * while the presenter is null. About a second after data setup, the application's delayed
 * initialisation runs with this activity.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.os.Bundle
import android.os.Handler

import com.pelbevia.customtraffic.MainApplication
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.ui.contract.LoginRegContract
import com.pelbevia.customtraffic.ui.presenter.LoginRegPresenter

import kotlinx.android.synthetic.main.activity_login_register.*

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

/**
 * app用户登录或注册界面
 */
class LoginRegActivity : BaseMvpActivity<LoginRegContract.IPresenter>(), LoginRegContract.IView {

    override fun registerPresenter(): Class<LoginRegPresenter> = LoginRegPresenter::class.java

    override fun getLayoutId() = R.layout.activity_login_register

    override fun initView() {
        super.initView()
        initStatusBar(R.id.mainLy, true)

        //发送验证码
        validateT.singleClick(500) {
            p?.sendValidateCode(phoneE.text.toString())
        }

        //点击登录或注册
        loginRegBtn.singleClick(500) {
            // Sends the raw text of phoneE, validateE and mobileE in that order, without trimming
            // or checking here.
            p?.loginOrRegisterUser(phoneE.text.toString(),
                validateE.text.toString(),
                mobileE.text.toString())
        }

        //同意或取消协议
        protocolImgV.singleClick(500) {
            // The icon and the hint text below both call clickProtocol, so the checked state lives
            // in the presenter and returns through changeProtocolCheck.
            p?.clickProtocol()
        }

        //用户协议
        protocolHintT.singleClick(500) {
            p?.clickProtocol()
        }

        //跳转用户协议
        protocolT.singleClick(500) {
            val bundle = Bundle()
            // CommWebActivity receives the page address under the Constant.paramBase key, and this
            // screen stays open.
            bundle.putString(Constant.paramBase, "http://app.example/v3/policyagreement/agreement")
            StephenToolUtils.startActivityNoFinish(this, CommWebActivity::class.java, bundle)
        }

        //跳转隐私协议
        protocol2T.singleClick(500) {
            val bundle = Bundle()
            bundle.putString(Constant.paramBase, "http://app.example/v3/policyagreement/policy")
            StephenToolUtils.startActivityNoFinish(this, CommWebActivity::class.java, bundle)
        }
    }

    override fun initData() {
        super.initData()
        // A no-argument Handler posts to the current thread's looper, so delayInitData runs on the
        // UI thread 1000 ms after initData.
        Handler().postDelayed({
            (this.application as MainApplication).delayInitData(this)
        }, 1000)
    }

    override fun changeProtocolCheck(isCheck: Boolean) {
        protocolImgV.setImageResource(if (isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_normal)

    }

    override fun refreshValidateCode(showSecond: Int) {
        // With showSecond 30 the text becomes "重新发送(30s)" and the button is disabled; at 0 or
        // below it shows "发送验证码" and is enabled again.
        validateT.text = if (showSecond > 0) "重新发送($showSecond" + "s)" else "发送验证码"
        validateT.isEnabled = showSecond <= 0
    }
}
