/*
 * Shows the user's balance together with a withdraw button and three tabs, each backed by its own
 * UserBalanceFragment. initView builds the tab bar, creates the three fragments once, puts them in
 * a ViewPager and links the tab segment to that pager. It then selects the first tab. The balance
 * text arrives from the presenter through refreshUserBalance. A MsgRefreshUserInfo event received
 * on the main thread makes the presenter reload the logged-in user's info. initView relies on
 * getLayoutView having set stephenCommonTopTitleView, and the pager adapter relies on
 * typeFragments being filled before it is attached.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.view.fragment.UserBalanceFragment
import com.pelbevia.customtraffic.ui.contract.UserBalanceContract
import com.pelbevia.customtraffic.ui.presenter.UserBalancePresenter
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpFragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import mvp.ljb.kt.library.widget.QMUITabSegment
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserBalanceActivity :
    BaseMvpFragmentActivity<UserBalanceContract.IPresenter>(),
    UserBalanceContract.IView {

    /**
     * This opts the activity into EventBus handling so that onOpMsgEvent can receive
     * MsgOperationEvent posts.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun registerPresenter(): Class<UserBalancePresenter> {
        return UserBalancePresenter::class.java
    }

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(
                R.drawable.icon_back_btn,
                getTitleLeftLp(22, 22, 15)
            )
            setTitleCenterText("我的余额", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_user_balance)
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun initView() {
        super.initView()
        // The !! throws if getLayoutView has not created the title view first.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        val withDrawBtn = findViewById<QMUIRoundButton>(R.id.goToWithDraw)
        // Click handling is passed to WithDrawClickListener, which receives the button itself,
        // 500L and this activity.
        withDrawBtn.setOnClickListener(WithDrawClickListener(withDrawBtn, 500L, this))
        // The normal and selected colours are both pure black, so tabs differ only through the
        // TypefaceProvider below. A normal tab is 14sp and not bold; the selected tab is 16sp and
        // bold.
        findViewById<QMUITabSegment>(R.id.typeTabSegment).setDefaultNormalColor(
            ResourcesCompat.getColor(
                resources,
                R.color.qmui_config_color_pure_black,
                null
            )
        )
        findViewById<QMUITabSegment>(R.id.typeTabSegment).setDefaultSelectedColor(
            ResourcesCompat.getColor(
                resources,
                R.color.qmui_config_color_pure_black,
                null
            )
        )
        findViewById<QMUITabSegment>(R.id.typeTabSegment).apply {
            setHasIndicator(true)
            setIndicatorPosition(false)
            setIndicatorWidthAdjustContent(true)
            setIndicatorColor(Color.parseColor("#508CEE"))
            setTabTextSize(QMUIDisplayHelper.dp2px(this@UserBalanceActivity, 14))
            setMode(0)
            setItemSpaceInScrollMode(QMUIDisplayHelper.dp2px(this@UserBalanceActivity, 70))
            setTypefaceProvider(object : QMUITabSegment.TypefaceProvider {
                override fun getTypeface(): Typeface? {
                    return null
                }

                override fun isSelectedTabBold(): Boolean {
                    return true
                }

                override fun isNormalTabBold(): Boolean {
                    return false
                }

                override fun normalTabTextSizeSp(): Int {
                    return 14
                }

                override fun selectedTabTextSizeSp(): Int {
                    return 16
                }
            })
            // The order of the tabs sets their index. Tabs 0, 1 and 2 line up with
            // createFragment(0), (1) and (2) and with pager pages 0 to 2.
            addTab(QMUITabSegment.Tab("全部"))
                .addTab(QMUITabSegment.Tab("收入"))
                .addTab(QMUITabSegment.Tab("提现"))
            setPadding(QMUIDisplayHelper.dp2px(this@UserBalanceActivity, 15), 0, 0, 0)
        }
        // The fragments are built once, before the adapter is attached. getItem returns these same
        // instances instead of creating a new one for each position.
        typeFragments =
            mutableListOf(createFragment(0), createFragment(1), createFragment(2))
        findViewById<ViewPager>(R.id.typeViewPager)?.apply {
            adapter =
                object : FragmentStatePagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        return typeFragments!![position]
                    }

                    override fun getCount(): Int {
                        return typeFragments!!.size
                    }
                }
        }
        // The limit equals the list size (3), so with three pages every page stays loaded while
        // any other page is shown.
        findViewById<ViewPager>(R.id.typeViewPager)
            ?.offscreenPageLimit = typeFragments!!.size
        findViewById<QMUITabSegment>(R.id.typeTabSegment).setupWithViewPager(
            findViewById(R.id.typeViewPager),
            false
        )
        // Selecting tab 0 starts the pager on the first fragment, the one created with parameter
        // 0.
        findViewById<QMUITabSegment>(R.id.typeTabSegment).selectTab(0)
    }

    /**
     * This stays null until initView fills it. The adapter's getItem and getCount dereference it
     * with !!, so it must be set before the adapter is assigned, as it is in initView.
     */
    private var typeFragments: List<BaseMvpFragment<out IPresenterContract>>? = null

    /**
     * For example, createFragment(2) gives a fragment whose arguments hold paramBase=2 and
     * paramIndex=true. Every fragment gets paramIndex=true; only paramBase differs.
     */
    private fun createFragment(paramVal: Int): UserBalanceFragment {
        val fragment = UserBalanceFragment()
        val bundle = Bundle()
        bundle.putInt(Constant.paramBase, paramVal)
        bundle.putBoolean(Constant.paramIndex, true)
        fragment.arguments = bundle
        return fragment
    }

    override fun refreshUserBalance(loginRegisterBean: LoginRegisterBean) {
        findViewById<TextView>(R.id.myMoneyT)?.apply {
            // A null rechargeBalance shows "0.00". Otherwise the value's toString is shown, with
            // no formatting applied here.
            text = loginRegisterBean.rechargeBalance?.toString() ?: "0.00"
        }
    }

    /**
     * This runs on the main thread. Only MsgRefreshUserInfo leads to a presenter call; any other
     * flag falls through the when and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        when (msgEvent.flag) {
            MsgOperationEvent.MsgRefreshUserInfo -> {
                p?.getLoginUserInfo()
            }
        }
    }

}
