/*
 * Shows a withdrawal form in one of two modes, picked by the float extra under Constant.paramBase:
 * a negative value (or the -1 default when the extra is absent) selects the balance flow, and any
 * other value is itself the commission that can be withdrawn. getLayoutView wraps the layout in a
 * title bar. initView then wires the all-amount link and the submit button to the presenter and
 * asks it to load data for that extra. The presenter fills the views back through
 * refreshLoginUserInfo, refreshWithDrawRule and allBalanceToWithDraw.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View

import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.WithDrawRuleBean
import com.pelbevia.customtraffic.ui.contract.UserWithDrawContract
import com.pelbevia.customtraffic.ui.presenter.UserWithDrawPresenter

import kotlinx.android.synthetic.main.activity_user_withdraw.*

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.singleClick

class UserWithDrawActivity : BaseMvpActivity<UserWithDrawContract.IPresenter>(), UserWithDrawContract.IView {
    override fun registerPresenter(): Class<out UserWithDrawContract.IPresenter>? = UserWithDrawPresenter::class.java

    override fun getLayoutId(): Int = -1

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(
            this,
            48
        ).apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            // A negative amount extra means a balance withdrawal, otherwise a commission withdrawal
            setTitleCenterText("${if (intent.getFloatExtra(Constant.paramBase, -1f) < 0) "余额" else "佣金"}提现"
                , 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        // The title view inflates activity_user_withdraw beneath itself and returns the combined
        // view as the screen content.
        return stephenCommonTopTitleView?.let {
            it.injectCommTitleViewToAllViewReturnView(R.layout.activity_user_withdraw)
        }
    }

    override fun initView() {
        super.initView()
        // The !! assumes getLayoutView has already set stephenCommonTopTitleView before initView
        // runs.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)

        allMoneyUseT.singleClick(500) {
            p?.clickAllBalanceToWithDraw()
        }

        submitApplyBtn.singleClick(500) {
            // Null views or text fall back to an empty account and an amount of "0". The amount is
            // sent as raw text, so any parsing or checking is left to the presenter.
            p?.startCommitWithDrawApply(
                intent.getFloatExtra(Constant.paramBase, -1f),
                opTypeValueT?.text?.toString() ?: "",
                withDrawE?.text?.toString() ?: "0"
            )
        }

        p?.loadMainInfoData(intent.getFloatExtra(Constant.paramBase, -1f))
    }

    override fun refreshLoginUserInfo(user: LoginRegisterBean?) {
        opTypeValueT?.text = user?.weixinAccount ?: ""
        userValueT?.text = user?.trueName ?: ""
        val withDrawAmount = intent.getFloatExtra(Constant.paramBase, -1f)
        // For example, an extra of -1 with rechargeBalance 12.5 gives "当前可提金额为12.5元", and an extra
        // of 30 gives "当前可提佣金为30.0元" from Float.toString.
        canUseMoneyT?.text = "当前可提${
            if (withDrawAmount < 0) "金额" else "佣金"
        }为${
            if (withDrawAmount < 0) (user?.rechargeBalance?.toString() ?: "0.00") else withDrawAmount.toString()
        }元"
    }

    override fun refreshWithDrawRule(rule: WithDrawRuleBean?) {
        rule?.let {
            // Only a withdrawTerm of 2 puts the minimum amount in the hint. A null or any other
            // term gets the generic prompt. Either hint is drawn at 18 dp, whatever the input text
            // size is.
            if (null != it.withdrawTerm && 2 == it.withdrawTerm) {
                val sb = SpannableString("最低提现金额${it.minWithdrawValue}元")
                sb.setSpan(AbsoluteSizeSpan(18, true), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                withDrawE.hint = SpannedString(sb)
            } else {
                val sb = SpannableString("请输入提现金额")
                sb.setSpan(AbsoluteSizeSpan(18, true), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                withDrawE.hint = SpannedString(sb)
            }
            rateInfoT.text = "提现手续费：${it.withdrawFeeRate}%"

            if (intent.getFloatExtra(Constant.paramBase, -1f) < 0) {
                opTypeNameT?.text = "微信号"
                // Exactly one of the two buttons is visible. A status of 1 shows submit, and a
                // null or any other status shows notApplyBtn instead.
                submitApplyBtn.visibility = if (null != it.status && 1 == it.status) View.VISIBLE else View.GONE
                notApplyBtn.visibility = if (null != it.status && 1 == it.status) View.GONE else View.VISIBLE
            } else {
                // In commission mode the buttons are left as they are. A type other than 1 clears
                // the account text, so a later submit sends an empty account.
                when (it.type) {
                    1 -> {
                        opTypeNameT?.text = "微信号"
                    }
                    else -> {
                        opTypeNameT?.text = "提现方式(不支持提现)"
                        opTypeValueT?.text = ""
                    }
                }
            }
        }
    }

    override fun allBalanceToWithDraw(allBalance: Float) {
        // Float.toString sets the text, so 25.5 becomes "25.5". The cursor then moves to the end.
        withDrawE.setText(allBalance.toString())
        withDrawE.setSelection(withDrawE.text.length)
    }
}
