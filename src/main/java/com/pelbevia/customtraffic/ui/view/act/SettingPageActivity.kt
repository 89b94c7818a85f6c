/*
 * Builds a settings screen: a custom title bar sits over the settings layout, which holds a single
 * notification switch. Toggling the switch passes the new state to the presenter through
 * changeNotifySwitch. The presenter can set the switch back through refreshNotifySwitch. initView
 * depends on getLayoutView having already stored stephenCommonTopTitleView, because it
 * dereferences that field with !!.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import com.github.iielse.switchbutton.SwitchView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.ui.contract.SettingPageContract
import com.pelbevia.customtraffic.ui.presenter.SettingPagePresenter
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity

class SettingPageActivity :
    BaseMvpActivity<SettingPageContract.IPresenter>(),
    SettingPageContract.IView {

    override fun registerPresenter(): Class<SettingPagePresenter> {
        return SettingPagePresenter::class.java
    }

    override fun getLayoutView(): View? {
        // The title view is kept in the inherited field so that initView can read its topTitleId
        // later.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(
                R.drawable.icon_back_btn,
                getTitleLeftLp(22, 22, 15)
            )
            setTitleCenterText("设置", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        // This places the settings layout under the title bar and returns the combined view. If
        // the title view were null, the safe call would return null here.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_setting_page)
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun initView() {
        super.initView()
        // The !! throws if getLayoutView has not set the title view before initView runs.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        // The first two colours are the same and the last two are the same, so the switch uses
        // only two distinct colours.
        findViewById<SwitchView>(R.id.notifySwb)
            .setColor(
                Color.parseColor("#4080ec"),
                Color.parseColor("#4080ec"),
                Color.parseColor("#a8aaaa"),
                Color.parseColor("#a8aaaa")
            )
        findViewById<SwitchView>(R.id.notifySwb)
            .setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView?) {
                    // Because p is a nullable presenter, a toggle made while no presenter is
                    // attached is dropped without error.
                    p?.changeNotifySwitch(true)
                }

                override fun toggleToOff(view: SwitchView?) {
                    p?.changeNotifySwitch(false)
                }
            })
    }

    override fun refreshNotifySwitch(isOpen: Boolean) {
        // This moves the switch to the value the presenter supplies.
        findViewById<SwitchView>(R.id.notifySwb).toggleSwitch(isOpen)
    }
}
