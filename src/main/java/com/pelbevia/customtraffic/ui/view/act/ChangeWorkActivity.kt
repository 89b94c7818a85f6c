/*
 * Shows two on/off switches and a submit button for one record whose index arrives in the intent
 * under Constant.paramIndex. initData asks the presenter to load that record, and
 * refreshShowMainInfo then sets each switch from the returned bean. The submit button sends the
 * same index and both switch states, encoded as 1 or 0, to the presenter's changeMainEdit. Every
 * call to the presenter goes through p?, so it is skipped while p is null.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import com.github.iielse.switchbutton.SwitchView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeWorkContract
import com.pelbevia.customtraffic.ui.presenter.ChangeWorkPresenter
import kotlinx.android.synthetic.main.activity_change_work.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.singleClick

/**
 * Description: 开班/停班
 */
class ChangeWorkActivity : BaseMvpActivity<ChangeWorkContract.IPresenter>(), ChangeWorkContract.IView {

    override fun getLayoutId(): Int {
        return -1
    }

    override fun registerPresenter(): Class<ChangeWorkPresenter> {
        return ChangeWorkPresenter::class.java
    }

    /**
     * Builds the title bar and returns the activity_change_work layout wrapped by it;
     * stephenCommonTopTitleView is assigned here because initView reads it back with !!.
     */
    override fun getLayoutView(): View? {
        //头部TitleView
        stephenCommonTopTitleView = StephenCommonTopTitleView(
            this, 48
        )
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(
                R.drawable.icon_back_btn, getTitleLeftLp(
                    22, 22, 15
                )
            )
            setTitleCenterText(
                "开班/停班", 17, "#FFFFFF", false
            )
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_change_work)
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())
        // Both switches get the same colour set; each listener sets its own switch to the
        // requested state by calling toggleSwitch.
        saleSelfSwb.apply {
            setColor(
                Color.parseColor("#4080ec"),
                Color.parseColor("#4080ec"),
                Color.parseColor("#a8aaaa"),
                Color.parseColor("#a8aaaa")
            )
            setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView) {
                    saleSelfSwb.toggleSwitch(true)
                }

                override fun toggleToOff(view: SwitchView) {
                    saleSelfSwb.toggleSwitch(false)
                }
            })
        }
        saleOtherSwb.apply {
            setColor(
                Color.parseColor("#4080ec"),
                Color.parseColor("#4080ec"),
                Color.parseColor("#a8aaaa"),
                Color.parseColor("#a8aaaa")
            )
            setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView) {
                    saleOtherSwb.toggleSwitch(true)
                }

                override fun toggleToOff(view: SwitchView) {
                    saleOtherSwb.toggleSwitch(false)
                }
            })
        }
        // singleClick(500) limits how often the button can fire. The switch states are read at
        // click time: self on and other off sends (index, 1, 0). A missing index extra is sent as
        // -1.
        submitApplyBtn.singleClick(500) {
            p?.apply {
                changeMainEdit(
                    intent.getIntExtra(Constant.paramIndex, -1),
                    if (saleSelfSwb.isOpened) 1 else 0, if (saleOtherSwb.isOpened) 1 else 0
                )
            }
        }
    }

    override fun initData() {
        super.initData()
        p?.apply {
            // The same index extra as the submit call, with -1 when it is absent.
            loadMainDataInfo(intent.getIntExtra(Constant.paramIndex, -1))
        }
    }

    /**
     * 显示页面主要数据信息
     */
    override fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean) {
        // Only a status of exactly 1 turns a switch on; 0 or any other value leaves it off.
        saleSelfSwb.toggleSwitch(dispatcherBean.ownSwitchStatus == 1)
        saleOtherSwb.toggleSwitch(dispatcherBean.retailSwitchStatus == 1)
    }
}
