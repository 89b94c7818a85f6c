package com.pelbevia.customtraffic.ui.presenter

import android.os.Handler
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.WithDrawRuleBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.UserWithDrawContract
import com.pelbevia.customtraffic.ui.model.UserWithDrawModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class UserWithDrawPresenter : BaseMvpPresenter<UserWithDrawContract.IView, UserWithDrawContract.IModel>(), UserWithDrawContract.IPresenter {

    private var allBalance: Float = 0.0f// 用户余额
    private var withDrawRuleBean: WithDrawRuleBean? = null

    override fun registerModel(): Class<out UserWithDrawContract.IModel>? {
        return UserWithDrawModel::class.java
    }

    override fun loadMainInfoData(paramMoney: Float) {
        val loginInfo: LoginRegisterBean? = Hawk.get("keyLoginInfo")
        // A negative paramMoney takes the cached rechargeBalance as the balance, or 0 if it is
        // missing. Any other value is used as the balance directly, so paramMoney 30 gives
        // allBalance 30.
        allBalance = if (paramMoney < 0) loginInfo?.rechargeBalance?.toFloat() ?: 0f else paramMoney
        getV()?.refreshLoginUserInfo(loginInfo)
        ApiRequestMethod.executeRequest(context(), {
            val path = run {
                if (paramMoney < 0) {
                    "/v1/extract/getExtractSet"
                } else {
                    "/v2/eds/cashOutSetting"
                }
            }
            // The rule is kept so startCommitWithDrawApply can apply its minimum later.
            withDrawRuleBean = RxHttp.get(path).addAll(mutableMapOf<String, Any>()).toParser<WithDrawRuleBean>(WithDrawRuleParser()).await()
            getV()?.refreshWithDrawRule(withDrawRuleBean)
        })
    }

    override fun clickAllBalanceToWithDraw() {
        getV()?.allBalanceToWithDraw(allBalance)
    }

    override fun startCommitWithDrawApply(paramMoney: Float, weiXinAccount: String, money: String) {
        // Blank, non-numeric, zero and negative amounts are rejected; "abc" parses to null,
        // becomes 0 and fails here. This also makes the plain toFloat calls below unable to throw.
        if (money.isBlank() || (money.toFloatOrNull() ?: 0f) <= 0) {
            StephenToolUtils.showShortHintInfo(context(), "请输入正确的提现金额")
            return
        }
        if (money.toFloat() > allBalance) {
            StephenToolUtils.showShortHintInfo(context(), "提现的金额不能大于余额")
            return
        }
        //        最小取现值
        val minWithdrawValue: Float? = withDrawRuleBean?.minWithdrawValue
        // The minimum applies only when withdrawTerm is 2 and minWithdrawValue is set; with a
        // minimum of 10, "5" is rejected.
        if (withDrawRuleBean != null && withDrawRuleBean?.withdrawTerm != null && 2 == withDrawRuleBean?.withdrawTerm && minWithdrawValue != null && money.toFloat() < minWithdrawValue) {
            StephenToolUtils.showShortHintInfo(context(), "提现的金额不能小于最低提现值")
            return
        }
        ApiRequestMethod.executeRequest(context(), {
            val path = run {
                if (paramMoney < 0) {
                    "/v1/extract/applyExtract"
                } else {
                    "/v2/eds/cashOut"
                }
            }
            val params = mutableMapOf<String, Any>("type" to "1", // 取现的类型
                    "weiXinAccount" to weiXinAccount, "alipayName" to "", "alipayAccount" to "", "money" to money)
            RxHttp.postForm(path).addAll(params).toParser<EmptyResultBean>(EmptyResultParser()).await()
            StephenToolUtils.showShortHintInfo(context(), "${if (paramMoney < 0) "余额" else "佣金"}提现申请成功,请耐心等待")
            // Tells subscribers to reload user info now that the balance has changed.
            EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgRefreshUserInfo))
            // The screen closes one second after a successful request; finish is skipped if
            // context() is null.
            Handler().postDelayed({
                context()?.finish()
            }, 1000)
        })
    }
}
