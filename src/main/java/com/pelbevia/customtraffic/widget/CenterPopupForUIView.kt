/*
 * Fills the popup's list with one line per saved login entry, showing the company short name plus
 * a role label when one applies, with the entry whose companyId matches the current login drawn in
 * blue. Tapping a line stores that entry as the current login, posts MsgChangeServer with it on
 * EventBus and closes the popup.
 */
package com.pelbevia.customtraffic.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import org.greenrobot.eventbus.EventBus

/**
 * 中间弹窗:切换服务商(列表来自Hawk "keyLoginList"),选中后保存为当前登录信息并通知刷新
 */
@SuppressLint("ViewConstructor")
class CenterPopupForUIView(activity: Activity, type: Int) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_role_select

    override fun onCreate() {
        super.onCreate()
        val listLy = findViewById<LinearLayout>(R.id.roleListLy)
        val curCompanyId = Hawk.get<LoginRegisterBean>("keyLoginInfo")?.companyId
        val padding = QMUIDisplayHelper.dp2px(context, 12)
        // With no saved list nothing is added and the popup shows an empty list.
        Hawk.get<ArrayList<LoginRegisterBean>>("keyLoginList")?.forEach { bean ->
            val role = when {
                bean.isDriverPower == 1 && bean.isDispatcherPower == 1 -> "司机/调度"
                bean.isDriverPower == 1 -> "司机"
                bean.isDispatcherPower == 1 -> "调度"
                else -> ""
            }
            val itemT = TextView(context).apply {
                text = if (role.isEmpty()) bean.companyShortName else "${bean.companyShortName}($role)"
                textSize = 15f
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                setTextColor(if (bean.companyId == curCompanyId) Color.parseColor("#508CEE") else Color.parseColor("#333333"))
            }
            itemT.singleClick(500) {
                // Saved before the event is posted, so a subscriber reading keyLoginInfo gets the
                // chosen entry.
                Hawk.put("keyLoginInfo", bean)
                EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgChangeServer, bean))
                dismiss()
            }
            listLy.addView(itemT, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
