/*
 * Routes the splash screen: when debugClz is set it opens that class after a delay, otherwise it
 * opens MainActivity if Hawk holds a login bean under keyLoginInfo and LoginRegActivity if not,
 * finishing the splash.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.os.Bundle
import android.os.Handler

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.contract.SplashContract
import com.pelbevia.customtraffic.ui.model.SplashModel
import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity

import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

/**
 * 闪屏页面Presenter层
 */
class SplashPresenter : BaseMvpPresenter<SplashContract.IView, SplashContract.IModel>(),SplashContract.IPresenter {
    override fun registerModel(): Class<SplashModel> = SplashModel::class.java

    override fun initMainData() {
        super.initMainData()
        if(null != debugClz){ //如果debugClz不为null的话，就进行调试跳转
            goToDebugPage()
            // Returning here skips the normal login routing while the debug page is pending.
            return
        }

        //本地存在登陆数据则去MainActivity，不存在则去登陆注册页面
        StephenToolUtils.startActivityAndFinish(context(),if(null == Hawk.get<LoginRegisterBean>("keyLoginInfo")) LoginRegActivity::class.java else MainActivity::class.java)
    }

    private var debugClz : Class<*>? = null

    override fun goToDebugPage(){ //调试页面跳转
        val bundle = Bundle()
        bundle.putInt(Constant.paramBase,2)
        // The debug activity starts 1000 ms later with paramBase set to 2, and the splash is not
        // finished.
        Handler().postDelayed(Runnable {
            StephenToolUtils.startActivityNoFinish(context(),debugClz!!,bundle)
        },1000)
    }
}
