/*
 * Shows a bottom sheet with the fleet leader's name, leader phone and fleet name, all read from
 * the LoginRegisterBean cached in Hawk under "keyLoginInfo", and offers a call button that dials
 * the leader's phone after a confirmation dialog. The call button drops taps that arrive within
 * 500 ms of the last accepted one.
 */
package com.pelbevia.customtraffic.widget

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

/**
 * 底部车队信息弹窗
 */
class BottomPopupForCarGroup(context: Context) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_car_group_info
    }

    override fun onCreate() {
        super.onCreate()
        // bean is nullable, so each field is read with ?. and Kotlin renders a null value inside
        // the string template as the text "null" rather than throwing.
        val bean = Hawk.get<LoginRegisterBean>("keyLoginInfo")
        findViewById<TextView>(R.id.leaderNameT).text = "车队队长：${bean?.leaderDriverName}"
        findViewById<TextView>(R.id.leaderPhoneT).text = "联系电话：${bean?.leaderDriverPhone}"
        findViewById<TextView>(R.id.groupNameT).text = "车队名称：${bean?.fleetName}"
        val time = 500L
        val callPhoneBtn = findViewById<View>(com.pelbevia.customtraffic.R.id.callPhoneBtn)
        callPhoneBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // A tap passes only if more than 500 ms have passed since the time stored by
                // setLastClickTime, or if the view is Checkable; e.g. accepted at 1000, a tap at
                // 1400 gives 400 and is dropped, one at 1600 gives 600 and passes.
                var isClickAllowed: Boolean = currentTime - (callPhoneBtn.getLastClickTime()) > time || (callPhoneBtn is Checkable)
                if (isClickAllowed) {
                    callPhoneBtn.setLastClickTime(currentTime)

                    // Dialing is not started directly; only the listener passed last to the
                    // confirm dialog calls callPhoneNumber with the same phone shown in the
                    // message.
                    StephenToolUtils.showAlertInfoDialog(context, null,
                            "确定拨打电话:${bean?.leaderDriverPhone}吗?", "放弃", "拨号", null, object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            //拨打电话
                            StephenToolUtils.callPhoneNumber(context, "${bean?.leaderDriverPhone}")
                        }
                    })
                }

            }
        })
    }
}
