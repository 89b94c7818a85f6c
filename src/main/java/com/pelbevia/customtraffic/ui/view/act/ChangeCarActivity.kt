/*
 * Shows the change-driver-vehicle screen. Its title bar, labelled "改司机车辆", wraps
 * activity_change_car. After that, initView only decorates the car-number and driver rows with
 * right-arrow icons. All data work belongs to ChangeCarPresenter.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.ui.contract.ChangeCarContract.IPresenter
import com.pelbevia.customtraffic.ui.contract.ChangeCarContract.IView
import com.pelbevia.customtraffic.ui.presenter.ChangeCarPresenter
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils

//改车辆
class ChangeCarActivity : BaseMvpActivity<IPresenter>(),IView{
    override fun registerPresenter(): Class<ChangeCarPresenter> {
       return ChangeCarPresenter::class.java
    }

    override fun getLayoutId(): Int {
        // Returning -1 means no layout resource is used. getLayoutView below supplies the whole
        // view.
        return -1
    }

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this,48)
        stephenCommonTopTitleView?.run {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn,getTitleLeftLp(22,22,15))
            setTitleCenterText("改司机车辆",17,"#FFFFFF",false)
        }
        setDefaultTopTitleLeftBack()
       return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_change_car)
    }

    override fun initView() {
        super.initView()
        // This relies on getLayoutView having set stephenCommonTopTitleView first. The !! throws
        // if it is null.
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())

        // Both rows get the same 14x14 gray arrow, with the same last two arguments, so they look
        // alike.
        StephenToolUtils.setTextViewAroundDrawable(this,findViewById<TextView>(R.id.carNoT),R.drawable.icon_arrow_right_gray,14,14,2,5)
        StephenToolUtils.setTextViewAroundDrawable(this,findViewById<TextView>(R.id.driverT),R.drawable.icon_arrow_right_gray,14,14,2,5)
    }
}
