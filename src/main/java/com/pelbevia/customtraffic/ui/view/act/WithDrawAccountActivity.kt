/*
 * Edits the WeChat account and real name that withdrawals go to. getLayoutView wraps the layout in
 * a title bar. initView adds an info icon to the hint text and wires the bind button to the
 * presenter's changeWeChatBind. The presenter fills both fields back through refreshLoginUserInfo.
 * Neither field is checked here, so empty or blank text reaches the presenter unchanged.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View

import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.contract.WithDrawAccountContract
import com.pelbevia.customtraffic.ui.presenter.WithDrawAccountPresenter

import kotlinx.android.synthetic.main.activity_withdraw_account.*

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

class WithDrawAccountActivity : BaseMvpActivity<WithDrawAccountContract.IPresenter>(), WithDrawAccountContract.IView {
    override fun registerPresenter(): Class<out WithDrawAccountContract.IPresenter>? = WithDrawAccountPresenter::class.java

    override fun getLayoutId(): Int = -1

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(
            this,
            48
        ).apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("提现账户", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.let {
            it.injectCommTitleViewToAllViewReturnView(R.layout.activity_withdraw_account)
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        // Attaches the info drawable beside the text of hintT.
        StephenToolUtils.setTextViewAroundDrawable(
            this,
            hintT,
            R.drawable.icon_info,
            14, 14,
            7,
            3
        )
        submitBindBtn.singleClick(500) {
            // Both fields are passed as raw text without trimming, so leading or trailing spaces
            // reach the presenter.
            p?.changeWeChatBind(
                weChatE.text.toString(),
                userNameE.text.toString()
            )
        }
        weChatE?.clearFocus()
    }

    /**
     * A null user, or null fields on it, leaves both inputs empty rather than keeping earlier
     * text.
     */
    override fun refreshLoginUserInfo(user: LoginRegisterBean?) {
        weChatE.setText(user?.weixinAccount ?: "")
        // Moves the cursor to the end of the filled account so that further typing appends to it.
        weChatE.setSelection(weChatE.text.length)
        userNameE.setText(user?.trueName ?: "")
    }
}
