/*
 * Shows the user's commission summary, with the withdrawable and pending amounts, a withdraw
 * button and three tabbed lists of entries. initView builds the tabs, the pager and the button,
 * then asks the presenter to load the summary. The presenter answers through
 * refreshUserCommission, which fills the amounts and picks which button shows. The withdraw button
 * then reads the displayed amount back from its TextView. A refresh event from EventBus triggers
 * the same load again.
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
import com.pelbevia.customtraffic.bean.PromotionMoneyBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.fragment.view.fragment.UserBalanceFragment
import com.pelbevia.customtraffic.ui.contract.UserCommissionContract
import com.pelbevia.customtraffic.ui.presenter.UserCommissionPresenter

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpFragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import mvp.ljb.kt.library.widget.QMUITabSegment
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundButton

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户佣金明细页
 */
class UserCommissionActivity : BaseMvpFragmentActivity<UserCommissionContract.IPresenter>(), UserCommissionContract.IView {
    /**
     * Registers this activity with EventBus, so onOpMsgEvent receives MsgOperationEvent posts.
     */
    override fun useEventBus(): Boolean = true

    override fun registerPresenter(): Class<UserCommissionPresenter> = UserCommissionPresenter::class.java

    /**
     * Gives -1 as the layout id, because the content view comes from getLayoutView instead.
     */
    override fun getLayoutId(): Int = -1

    override fun getLayoutView(): View? {
        this.stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        this.stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("佣金明细", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        // Wraps activity_user_commission under the configured title bar and returns the combined
        // view.
        return this.stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_user_commission)
    }

    /**
     * Stays null until initView fills it; the pager adapter reads it with !!, so the adapter is
     * attached only after the list exists.
     */
    private var typeFragments: MutableList<BaseMvpFragment<out IPresenterContract>>? = null

    override fun initView() {
        super.initView()
        // Depends on getLayoutView having created the title view; the !! throws if it has not.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        val goToWithDrawBtn = findViewById<QMUIRoundButton>(R.id.goToWithDrawBtn)
        goToWithDrawBtn.singleClick(500L) {
            val bundle = Bundle()
            // Sends the withdrawable amount as a float, parsed from the text on screen. The value
            // is therefore whatever refreshUserCommission last wrote, or 0 if the view is not
            // found.
            bundle.putFloat(Constant.paramBase, findViewById<TextView>(R.id.canUseMoneyT)?.text?.toString()?.toFloat() ?: 0F)
            StephenToolUtils.startActivityNoFinish(this, UserWithDrawActivity::class.java, bundle)
        }
        findViewById<QMUITabSegment>(R.id.typeTabSegment).apply {
            setDefaultNormalColor(ResourcesCompat.getColor(resources, R.color.qmui_config_color_pure_black, null))
            setDefaultSelectedColor(ResourcesCompat.getColor(resources, R.color.qmui_config_color_pure_black, null))
            setHasIndicator(true)
            setIndicatorPosition(false)
            setIndicatorWidthAdjustContent(true)
            setIndicatorColor(Color.parseColor("#508CEE"))
            setTabTextSize(QMUIDisplayHelper.dp2px(this@UserCommissionActivity, 14))
            mode = 0
            setItemSpaceInScrollMode(QMUIDisplayHelper.dp2px(this@UserCommissionActivity, 70))
            setTypefaceProvider(object : QMUITabSegment.TypefaceProvider {
                override fun isNormalTabBold() = false

                override fun isSelectedTabBold() = true

                override fun normalTabTextSizeSp() = 14

                override fun selectedTabTextSizeSp() = 16

                override fun getTypeface(): Typeface? = null

            })
            addTab(QMUITabSegment.Tab("全部"))
            addTab(QMUITabSegment.Tab("提现"))
            addTab(QMUITabSegment.Tab("收入"))
            setPadding(QMUIDisplayHelper.dp2px(this@UserCommissionActivity, 15), 0, 0, 0)
        }
        // List order follows the tab order, but the arguments do not run in sequence. Tab 0 "全部"
        // gets 0, tab 1 "提现" gets 2, and tab 2 "收入" gets 1.
        typeFragments = mutableListOf(createFragment(0), createFragment(2), createFragment(1))
        findViewById<ViewPager>(R.id.typeViewPager)?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = typeFragments!!.size

            override fun getItem(position: Int): Fragment = typeFragments!![position]
        }
        // Sets the offscreen limit to the page count, so all three fragments stay alive while the
        // user switches tabs.
        findViewById<ViewPager>(R.id.typeViewPager)?.offscreenPageLimit = typeFragments!!.size
        // Links tabs and pages by position, so the three tabs added above match the three
        // fragments in list order.
        findViewById<QMUITabSegment>(R.id.typeTabSegment).setupWithViewPager(findViewById<ViewPager>(R.id.typeViewPager), false)
        findViewById<QMUITabSegment>(R.id.typeTabSegment).selectTab(0)
        // The first load passes a loading message, while the event-driven reload passes null.
        p?.loadMainInfoData("加载中...")
    }

    /**
     * Every fragment gets the same false flag under paramIndex; only the paramBase value differs
     * between tabs.
     */
    private fun createFragment(paramVal: Int): UserBalanceFragment {
        val fragment = UserBalanceFragment()
        fragment.arguments = Bundle().apply {
            putInt(Constant.paramBase, paramVal)
            putBoolean(Constant.paramIndex, false)
        }
        return fragment
    }

    override fun refreshUserCommission(promotionMoneyBean: PromotionMoneyBean) {
        // Null amounts show as "0.00". Otherwise the number's toString() output is shown, which
        // also feeds the withdraw button's parse.
        findViewById<TextView>(R.id.canUseMoneyT)?.text = promotionMoneyBean.mktCurryjMoney?.toString() ?: "0.00"
        findViewById<TextView>(R.id.waitMoneyT)?.text = promotionMoneyBean.mktDtxMoney?.toString() ?: "0.00"
        // A status of exactly 1 shows the withdraw button. Null or any other value shows
        // notWithDrawBtn instead, as set on the next line.
        findViewById<QMUIRoundButton>(R.id.goToWithDrawBtn).visibility = if (promotionMoneyBean.status != null && 1 == promotionMoneyBean.status) View.VISIBLE else View.GONE
        findViewById<QMUIRoundButton>(R.id.notWithDrawBtn).visibility = if (promotionMoneyBean.status != null && 1 == promotionMoneyBean.status) View.GONE else View.VISIBLE
    }

    /**
     * Runs on the main thread. Only MsgRefreshUserInfo is handled; every other flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        when (msgEvent.flag) {
            MsgOperationEvent.MsgRefreshUserInfo -> {//刷新佣金
                p?.loadMainInfoData(null)
            }
        }
    }

}
