/*
 * Shows the logged-in user's profile page, lists shortcuts to account and promotion screens, and
 * offers logout. Data is loaded through the presenter's getLoginUserInfo. A pull-to-refresh or a
 * MsgChangeServer or MsgRefreshUserInfo event can trigger that load. The presenter then calls
 * refreshLoginUserInfo, which fills every text and image view from the returned bean or puts in
 * placeholders when it is null. Every click handler uses the same 500 ms per-view debounce through
 * the lastClickTime extension before it opens another activity or dialog.
 */
package com.pelbevia.customtraffic.fragment.view.fragment

import android.view.View
import android.widget.Checkable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.PromotionMoneyBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.contract.MainMineContract
import com.pelbevia.customtraffic.fragment.presenter.MainMinePresenter
import com.pelbevia.customtraffic.ui.view.act.AboutUsActivity
import com.pelbevia.customtraffic.ui.view.act.InviteDriverActivity
import com.pelbevia.customtraffic.ui.view.act.PromotionOrderActivity
import com.pelbevia.customtraffic.ui.view.act.PromotionStatisticsActivity
import com.pelbevia.customtraffic.ui.view.act.SalePosterActivity
import com.pelbevia.customtraffic.ui.view.act.SettingPageActivity
import com.pelbevia.customtraffic.ui.view.act.UserBalanceActivity
import com.pelbevia.customtraffic.ui.view.act.UserCommissionActivity
import com.pelbevia.customtraffic.ui.view.act.UserInfoActivity
import com.pelbevia.customtraffic.ui.view.act.WithDrawAccountActivity
import com.pelbevia.customtraffic.utils.CommonFun
import com.pelbevia.customtraffic.widget.BottomPopupForCarGroup
import com.pelbevia.customtraffic.R

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.fragment_main_mine.*

import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.lastClickTime

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 *   @desc: 我的
 */
class MainMineFragment : BaseMvpFragment<MainMineContract.IPresenter>(), MainMineContract.IView {

    /**
     * Layout whose synthetic view references (topLy, mainRefreshLy, userDescT and the rest) are
     * used directly throughout this class.
     */
    override fun getLayoutId(): Int = com.pelbevia.customtraffic.R.layout.fragment_main_mine

    /**
     * Presenter class used by the base fragment; getP() returns it as a nullable value, so every
     * call in this class goes through a safe call.
     */
    override fun registerPresenter(): Class<MainMinePresenter> = MainMinePresenter::class.java

    /**
     * Sets up icons, refresh, and click handlers, then hides the driver-invite row based on the
     * stored role; it loads no user data itself.
     */
    override fun initView() {
        super.initView()

        initStatusBar(R.id.topLy)
        //设置图标
        StephenToolUtils.setTextViewAroundDrawable(activity!!, userDescT, com.pelbevia.customtraffic.R.drawable.icon_arrow_right, 14,14,2,5)
        // The company line gets a larger 24-size icon than the 14 and 15 arrows on the other rows;
        // tapping it opens the role-change dialog below.
        StephenToolUtils.setTextViewAroundDrawable(activity!!, userCompanyT, com.pelbevia.customtraffic.R.drawable.icon_change2,24,24,2,5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, inviteT, com.pelbevia.customtraffic.R.drawable.icon_arrow_right_gray,15,15,2,5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, withdrawT, com.pelbevia.customtraffic.R.drawable.icon_arrow_right_gray,15,15,2,5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, aboutT, com.pelbevia.customtraffic.R.drawable.icon_arrow_right_gray,15,15,2,5)
        StephenToolUtils.setTextViewAroundDrawable(activity!!, settingT, com.pelbevia.customtraffic.R.drawable.icon_arrow_right_gray,15,15,2,5)

        // Only pull-down is used; each pull asks the presenter to reload, and refreshLoginUserInfo
        // later calls finishRefresh to stop the spinner.
        mainRefreshLy.setEnableLoadMore(false)  //是否启用上拉加载功能
        mainRefreshLy?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {// 下拉刷新
                getP()?.getLoginUserInfo()
            }
        })

        userDescT.setOnClickListener {// 当前车队切换
            val nowTime = System.currentTimeMillis()
            // Debounce: a click counts only if more than 500 ms have passed since the last
            // accepted click on this view, or if the view is Checkable. For example, clicks at
            // 1000 and 1300 ms give a 300 ms gap, so the second is ignored. lastClickTime stays at
            // 1000, so a click at 1600 ms is accepted.
            if (nowTime - userDescT.lastClickTime > 500 || userDescT is Checkable) {
                // The timestamp is updated only for accepted clicks, so ignored taps do not extend
                // the waiting window.
                userDescT.lastClickTime = nowTime
                // The popup closes on the back key; BottomPopupForCarGroup is built with the host
                // activity.
                XPopup.Builder(activity).dismissOnBackPressed(true)
                    .asCustom(BottomPopupForCarGroup(activity!!)).show()
            }
        }

        userCompanyT.setOnClickListener {// 当前单位切换
            val nowTime = System.currentTimeMillis()
            if (nowTime - userCompanyT.lastClickTime > 500 || userCompanyT is Checkable) {
                userCompanyT.lastClickTime = nowTime
                CommonFun.showServiceRoleChangeDialog(activity!!, false)
            }
        }

        editProfileBtn.setOnClickListener {// 编辑个人信息
            val nowTime = System.currentTimeMillis()
            if (nowTime - editProfileBtn.lastClickTime > 500 || editProfileBtn is Checkable) {
                editProfileBtn.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, UserInfoActivity::class.java)
            }
        }

        balanceLy.setOnClickListener {// 我的余额
            val nowTime = System.currentTimeMillis()
            if (nowTime - balanceLy.lastClickTime > 500 || balanceLy is Checkable) {
                balanceLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, UserBalanceActivity::class.java)
            }
        }

        commissionCurLy.setOnClickListener {// 当前可提
            val nowTime = System.currentTimeMillis()
            if (nowTime - commissionCurLy.lastClickTime > 500 || commissionCurLy is Checkable) {
                commissionCurLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, UserCommissionActivity::class.java)
            }
        }

        // The pending-settlement card opens UserCommissionActivity, the same screen as the
        // withdrawable card and the promotion-commission row.
        commissionWaitLy.setOnClickListener {// 待结算
            val nowTime = System.currentTimeMillis()
            if (nowTime - commissionWaitLy.lastClickTime > 500 || commissionWaitLy is Checkable) {
                commissionWaitLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, UserCommissionActivity::class.java)
            }
        }

        promotionOrderLy.setOnClickListener {// 推广订单
            val nowTime = System.currentTimeMillis()
            if (nowTime - promotionOrderLy.lastClickTime > 500 || promotionOrderLy is Checkable) {
                promotionOrderLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, PromotionOrderActivity::class.java)
            }
        }

        promotionStatisticsLy.setOnClickListener {// 推广统计
            val nowTime = System.currentTimeMillis()
            if (nowTime - promotionStatisticsLy.lastClickTime > 500 || promotionStatisticsLy is Checkable) {
                promotionStatisticsLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, PromotionStatisticsActivity::class.java)
            }
        }

        userCommissionLy.setOnClickListener {// 推广佣金
            val nowTime = System.currentTimeMillis()
            if (nowTime - userCommissionLy.lastClickTime > 500 || userCommissionLy is Checkable) {
                userCommissionLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, UserCommissionActivity::class.java)
            }
        }

        salePosterLy.setOnClickListener {// 推广海报
            val nowTime = System.currentTimeMillis()
            if (nowTime - salePosterLy.lastClickTime > 500 || salePosterLy is Checkable) {
                salePosterLy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, SalePosterActivity::class.java)
            }
        }

        inviteRy.setOnClickListener {// 司机邀请
            val nowTime = System.currentTimeMillis()
            if (nowTime - inviteRy.lastClickTime > 500 || inviteRy is Checkable) {
                inviteRy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, InviteDriverActivity::class.java)
            }
        }

        withdrawRy.setOnClickListener {// 提现账户
            val nowTime = System.currentTimeMillis()
            if (nowTime - withdrawRy.lastClickTime > 500 || withdrawRy is Checkable) {
                withdrawRy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, WithDrawAccountActivity::class.java)
            }
        }

        aboutRy.setOnClickListener {// 关于我们
            val nowTime = System.currentTimeMillis()
            if (nowTime - aboutRy.lastClickTime > 500 || aboutRy is Checkable) {
                aboutRy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, AboutUsActivity::class.java)
            }
        }

        settingRy.setOnClickListener {// 设置
            val nowTime = System.currentTimeMillis()
            if (nowTime - settingRy.lastClickTime > 500 || settingRy is Checkable) {
                settingRy.lastClickTime = nowTime
                StephenToolUtils.startActivityNoFinish(activity!!, SettingPageActivity::class.java)
            }
        }

        logoutRy.setOnClickListener {// 退出登录
            val nowTime = System.currentTimeMillis()
            if (nowTime - logoutRy.lastClickTime > 500 || logoutRy is Checkable) {
                logoutRy.lastClickTime = nowTime
                // The logout work happens only inside the listener object passed last; the
                // argument before it is null.
                StephenToolUtils.showAlertInfoDialog(context!!,"确定",
                    "您确定要退出登录吗?", "放弃", "退出", null, object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {// 退出登录
                            // The request block reads the saved login bean from Hawk and puts its
                            // token into the logout path. It then waits for the response, parsed
                            // as an EmptyResultBean.
                            ApiRequestMethod.executeRequest(context!!, {
                                val loginBean: LoginRegisterBean? = Hawk.get("keyLoginInfo")
                                val path = "/v2/driver/logout/${loginBean?.token}"
                                val param: MutableMap<String, Any> = mutableMapOf()
                                RxHttp.get(path).addAll(param).toParser(object : ResponseParser<EmptyResultBean>() {}).await()
                            })
                            // Clearing login data and exiting is posted on the row view, one
                            // second after this point. It is not chained to the request block, so
                            // it does not depend on the request's result.
                            logoutRy.postDelayed({ CommonFun.clearLoginInfoAndExit(context!!) }, 1000)
                        }
                    })

            }
        }

        // A missing stored role falls back to -1.
        val curRole: Int? = Hawk.get("keyCurUserRole", -1)
        if (curRole == -1 || curRole == 2) {// 未登录(-1)或角色为 2 时隐藏司机邀请
            inviteRy.visibility = View.GONE
        }
    }

    /**
     * Presenter callback with the loaded user; a null bean leaves the page in a placeholder state.
     * finishRefresh runs first so the spinner stops in both cases.
     */
    override fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?) {
        mainRefreshLy?.finishRefresh()
        if (null == loginRegisterBean) {
            userHeadImgV.setImageResource(com.pelbevia.customtraffic.R.drawable.pic_default_head)
        } else {
            // If loading the head image fails, the fail picture is shown; the default head picture
            // is shown while it loads.
            val options = RequestOptions().apply {
                error(com.pelbevia.customtraffic.R.drawable.pic_load_fail)
                placeholder(com.pelbevia.customtraffic.R.drawable.pic_default_head)
            }
            // The image URL is built by appending headImg to a fixed image path, and Glide loads
            // it with the requireContext() context.
            Glide.with(requireContext()).load("http://images.example/v2/imgfile/getImg/${loginRegisterBean.headImg}").apply(options).into(userHeadImgV)
        }
        userNameT.text = loginRegisterBean?.nickName ?: "--"
        userDescT.text = loginRegisterBean?.fleetName ?: "--车队"
        userPhoneT.text = "手机号：${loginRegisterBean?.mblNo  ?: "--"}"
        userCompanyT.text = "当前单位：${loginRegisterBean?.companyShortName  ?: "--"}"
        // Amounts are shown with their toString() output and no formatting; the placeholder text
        // appears only when the bean or the field is null.
        userMoneyT.text = loginRegisterBean?.rechargeBalance?.toString() ?: "￥00.00"       // 我的余额
        // The sex icon is hidden only when sex equals 2, so a null bean or a null sex still shows
        // it.
        sexImgV.visibility = if (loginRegisterBean?.sex != null && loginRegisterBean.sex == 2) View.GONE else View.VISIBLE
        // Only sex 0 selects the girl icon; 1, null, or any other value falls back to the boy
        // icon.
        sexImgV.setImageResource(if (loginRegisterBean?.sex != null && loginRegisterBean.sex == 0) com.pelbevia.customtraffic.R.drawable.icon_sex_girl else com.pelbevia.customtraffic.R.drawable.icon_sex_boy)
        curMoneyT.text = loginRegisterBean?.commissionBalance?.toString() ?: "￥00.00"     // 可提现
        waitMoneyT.text = loginRegisterBean?.mktLjtxMoney?.toString() ?: "￥00.00"      // 待结算
    }

    // 获取用户佣金数据回调
    override fun refreshUserCommission(promotionMoneyBean: PromotionMoneyBean) {
    }

    /*******************  EventBus  *******************/
    override fun useEventBus(): Boolean = true

    /**
     * EventBus handler delivered on the main thread, so the presenter call and later view updates
     * start on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Both handled flags trigger the same reload of login user info; other flags are ignored.
        when (msgEvent.flag) {
            MsgOperationEvent.MsgChangeServer  -> getP()?.getLoginUserInfo()
            MsgOperationEvent.MsgRefreshUserInfo ->
                getP()?.getLoginUserInfo()
        }
    }

}
