/*
 * Displays a web page whose URL arrives in the intent under Constant.paramBase. getLayoutView
 * nests three views: the bridge WebView from StephenWebViewTool inside a no-data view, and that
 * inside the title bar. The listener passed to the tool holds a StephenCommonNoDataTool bound to
 * the same no-data view, and tapping that view reloads the stored webUrl. Each page title the
 * WebView reports replaces the bar's centre text, and back presses step through the WebView
 * history before leaving the activity.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.ui.contract.CommWebContract
import com.pelbevia.customtraffic.ui.presenter.CommWebPresenter
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool
import library.StephenCommonNoDataView
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import webH5.OnMyWebViewListener
import webH5.StephenWebViewTool

/**
 * Description: 通用网页展示
 */
class CommWebActivity : BaseMvpActivity<CommWebContract.IPresenter>(), CommWebContract.IView {

    /**
     * Created in getLayoutView, then used by initData, the retry click and back handling.
     */
    private var stephenWebViewTool: StephenWebViewTool? = null

    override fun getLayoutId(): Int {
        return -1
    }

    override fun registerPresenter(): Class<CommWebPresenter> {
        return CommWebPresenter::class.java
    }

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
                "通用网页", 17, "#FFFFFF", false
            )
        }
        setDefaultTopTitleLeftBack()
        //空数据提示信息View
        val stephenCommonNoDataView = StephenCommonNoDataView(this)
        stephenCommonNoDataView.apply {
            setMainNoDataBgColorVal(
                ResourcesCompat.getColor(
                    this@CommWebActivity.resources, R.color.qmui_config_color_white, null
                )
            )
            setMainContainerBgColorVal(
                ResourcesCompat.getColor(
                    this@CommWebActivity.resources, R.color.qmui_config_color_white, null
                )
            )
            setCenterTextViewStr(
                getString(R.string.request_data_failure), arrayOf(10, 14), 25, 25, 100,
                -1
            )
            setCenterTextSizeSpAndColorVal(14, Color.parseColor("#FF757575"))
            setOnNoDataViewClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // webUrl holds the real address only after initData has run; a tap before that
                    // loads the initial value.
                    stephenWebViewTool?.loadUrl(webUrl)
                }
            })
        }
        //网页
        stephenWebViewTool = StephenWebViewTool(this)
        stephenWebViewTool?.apply {
            initMyBridgeWebView(
                false,
                object : OnMyWebViewListener(
                    this@CommWebActivity, true, true,
                    StephenCommonNoDataTool(this@CommWebActivity, stephenCommonNoDataView)
                ) {
                    // The title replaces the centre text with 80 dp left and right margins, so a
                    // long title stays 80 dp from either side; if getTitleCenterLp returns null
                    // the margins are skipped.
                    override fun onReceivedTitle(view: WebView, title: String) {
                        super.onReceivedTitle(view, title)
                        stephenCommonTopTitleView?.apply {
                            val lp = getTitleCenterLp(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, -1
                            )
                            lp?.leftMargin = QMUIDisplayHelper.dp2px(this@CommWebActivity, 80)
                            lp?.rightMargin = QMUIDisplayHelper.dp2px(this@CommWebActivity, 80)
                            setTitleCenterText(title, 17, "#FFFFFF", false, lp)
                        }
                    }
                })
        }
        // The WebView is wrapped first by the no-data view, and that result by the title bar,
        // which is returned as the content view.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(
            stephenCommonNoDataView.initAndInjectNoDataViewForAllView(stephenWebViewTool!!.getBridgeWebView())
        )
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())
    }

    /**
     * Set in initData and reused by the retry tap on the no-data view.
     */
    private var webUrl: String = ""

    override fun initData() {
        super.initData()
        // The !! makes the activity throw if the URL extra is absent.
        webUrl = intent.getStringExtra(Constant.paramBase)!!
        stephenWebViewTool?.loadUrl(webUrl)
    }

    /**
     * Returns false on every path, performing the navigation itself.
     */
    override fun backCheckOperation(): Boolean {
        if (stephenWebViewTool != null && stephenWebViewTool!!.getBridgeWebView() == null) {
            backToPrevActivity()
        } else if (stephenWebViewTool == null) {
            backToPrevActivity()
        }
        // When the WebView has history it goes back one page; otherwise it leaves via
        // backToPrevActivity.
        return if (stephenWebViewTool!!.getBridgeWebView().canGoBack()) {
            stephenWebViewTool!!.getBridgeWebView().goBack()
            false
        } else {
            backToPrevActivity()
            false
        }
    }
}
