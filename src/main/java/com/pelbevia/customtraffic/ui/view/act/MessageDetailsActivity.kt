/*
 * Message detail screen: the layout is built in code as a scrolling text view wrapped by a title
 * bar, and getLayoutView must run before initData, which relies on both views it creates. initData
 * reads the stored push message from Hawk under "keyReadMsgInfo", shows its content or a fallback
 * text, then hands the message to the presenter. The presenter may later call refreshShowMainInfo
 * to replace the shown text.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.MsgNotifyBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import com.pelbevia.customtraffic.ui.contract.MessageDetailsContract
import com.pelbevia.customtraffic.ui.presenter.MessageDetailsPresenter

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.util.QMUIDisplayHelper

/**
 * 消息推送详情
 */
class MessageDetailsActivity : BaseMvpActivity<MessageDetailsContract.IPresenter>(), MessageDetailsContract.IView {
    /**
     * Assigned only in getLayoutView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentT: TextView

    override fun registerPresenter(): Class<MessageDetailsPresenter> = MessageDetailsPresenter::class.java

    override fun getLayoutView(): View? {
        val beforePullScrollView = ScrollView(this)
        contentT = TextView(this).apply {
            textSize = 14f
            setTextColor(Color.parseColor("#000000"))
            // Padding is 15 dp left and right, 10 dp top and 5 dp bottom, converted to pixels for
            // this screen.
            setPadding(QMUIDisplayHelper.dp2px(context, 15), QMUIDisplayHelper.dp2px(context, 10),
                QMUIDisplayHelper.dp2px(context, 15), QMUIDisplayHelper.dp2px(context, 5))
        }
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        beforePullScrollView.addView(contentT, lp)

        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48).apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("消息详情", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(beforePullScrollView)
    }

    //布局由getLayoutView()提供
    override fun getLayoutId(): Int = -1

    override fun initData() {
        super.initData()
        // The !! throws if getLayoutView has not yet set the title view.
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())

        val msgInfo = Hawk.get<EntityPushInfo>("keyReadMsgInfo")
        val msgContent = msgInfo?.msgContent ?: "消息内容为空"
        contentT.text = if (msgContent.isNullOrBlank()) "消息内容为空" else msgContent

        // The message may be null here and is still passed on.
        p?.initLoadData(msgInfo)
    }

    override fun refreshShowMainInfo(msgNotifyCoreBean: MsgNotifyBean.MsgNotifyCoreBean) {
        // Unlike initData, only null is replaced by the fallback, so blank dataContent is shown as
        // an empty page.
        contentT.text = msgNotifyCoreBean.dataContent ?: "消息内容为空"
    }
}
