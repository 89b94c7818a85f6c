/*
 * Shows the About Us screen. It builds its view in code: a dark title bar wraps activity_about_us.
 * initView fills in the app version and wires two protocol links to CommWebActivity. The presenter
 * calls refreshShowMainInfo to fill in the content, address, support and contact text.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.AboutInfoBean
import com.pelbevia.customtraffic.ui.contract.AboutUsContract.IPresenter
import com.pelbevia.customtraffic.ui.contract.AboutUsContract.IView
import com.pelbevia.customtraffic.ui.presenter.AboutUsPresenter
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

//关于我们
class AboutUsActivity : BaseMvpActivity<IPresenter>(),IView{
    override fun registerPresenter(): Class<AboutUsPresenter> {
       return AboutUsPresenter::class.java
    }

    override fun getLayoutId(): Int {
       // Returning -1 means no layout resource is used. The view comes from getLayoutView instead.
       return -1
    }

    override fun getLayoutView(): View? {
        // This creates the 48-high title bar and stores it in the inherited field. initView
        // dereferences that field later.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this,48)
        stephenCommonTopTitleView?.run {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn,getTitleLeftLp(22,22,15))
            setTitleCenterText("关于我们",17,"#FFFFFF",false)
        }
        setDefaultTopTitleLeftBack()
       // The title bar is injected above activity_about_us, and the combined view becomes the
       // activity content.
       return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_about_us)
    }

    override fun initView() {
        super.initView()
        // The !! throws if getLayoutView has not set the title view, so getLayoutView must run
        // before initView.
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())

        val versionT = findViewById<TextView>(R.id.versionT)
        // The text is the prefix plus the installed version name, for example "版本1.2.0".
        versionT.text  = "版本"+StephenToolUtils.getCurrentVersionName(this)

        val protocol0T = findViewById<TextView>(R.id.protocol0T)
        // Clicks are passed through singleClick with a 500 ms value. The click opens the agreement
        // page.
        protocol0T.singleClick(500L) {
            val bundle = Bundle()
            // CommWebActivity reads the page URL from the bundle under Constant.paramBase.
            bundle.putString(Constant.paramBase,"http://portal.example/v3/policyagreement/agreement")
            StephenToolUtils.startActivityNoFinish(this,CommWebActivity::class.java,bundle)
        }

        val protocol1T = findViewById<TextView>(R.id.protocol1T)
        // This link is built the same way as the one above, but opens the privacy-policy page.
        protocol1T.singleClick(500L) {
            val bundle = Bundle()
            bundle.putString(Constant.paramBase,"http://portal.example/v3/policyagreement/policy")
            StephenToolUtils.startActivityNoFinish(this,CommWebActivity::class.java,bundle)
        }
    }

    override fun refreshShowMainInfo(aboutInfoBean: AboutInfoBean) {
        val contentT = findViewById<TextView>(R.id.contentT)
        contentT.text = aboutInfoBean.aboutContext

        val addressT = findViewById<TextView>(R.id.addressT)
        // A null address shows as "公司地址：UNKNOWN".
        addressT.text = "公司地址："+(aboutInfoBean.address?:"UNKNOWN")

        val supportT = findViewById<TextView>(R.id.supportT)
        supportT.text = aboutInfoBean.technicalSupport.toString()

        val contactT = findViewById<TextView>(R.id.contactT)
        // Unlike the address, the phone number has no fallback text.
        contactT.text = "联系方式："+aboutInfoBean.telphone
    }
}
