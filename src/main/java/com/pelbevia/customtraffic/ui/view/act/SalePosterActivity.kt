/*
 * Shows a distribution poster and lets the user share it. The presenter is registered by class and
 * pushes a SalePosterInfoBean into refreshShowMainInfo. That method fills in the nickname, loads
 * the avatar and draws a QR code built from the bean's qrCodeImg string. A long press on contentLy
 * takes a screenshot of that layout at that moment and opens a bottom share popup with it.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.WriterException
import com.lxj.xpopup.XPopup
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.SalePosterInfoBean
import com.pelbevia.customtraffic.ui.contract.SalePosterContract
import com.pelbevia.customtraffic.ui.presenter.SalePosterPresenter
import com.pelbevia.customtraffic.widget.BottomPopupForInviteShare
import com.uuzuche.lib_zxing.activity.CodeUtils

import kotlinx.android.synthetic.main.activity_sale_poster.*

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils

/**
 * 分销海报界面
 */
class SalePosterActivity : BaseMvpActivity<SalePosterContract.IPresenter>(), SalePosterContract.IView {
    override fun registerPresenter(): Class<SalePosterPresenter>? {
        return SalePosterPresenter::class.java
    }

    override fun getLayoutId(): Int {
        // No layout resource id is given here; the content layout is injected under the title bar
        // in getLayoutView instead.
        return -1
    }

    /**
     * 获取根布局
     */
    override fun getLayoutView(): View? { /* 初始化标题 */
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let {
            //设置标题背景色
            it.setTitleBgColor(Color.parseColor("#484C5C"))
            //添加标题左侧图标
            val imgLeftLp: RelativeLayout.LayoutParams = it.getTitleLeftLp(22, 22, 15)
            it.setTitleLeftIcon(R.drawable.icon_back_btn, imgLeftLp)
            //设置中间标题
            it.setTitleCenterText("分销海报", 17, "#FFFFFF", false)
        }
        //设置默认title点击返回操作
        setDefaultTopTitleLeftBack()
        // Wraps activity_sale_poster beneath the title bar and returns the combined root view.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_sale_poster)
    }

    override fun initView() {
        super.initView()
        //设置状态栏透明,修改状态栏图标为深色
        initStatusBar(stephenCommonTopTitleView!!.topTitleId!!)
        contentLy.setOnLongClickListener { //弹分享
            showBottomSharePopup(true)
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            true
        }
    }

    /**
     * 展示邀请分享弹窗
     */
    private fun showBottomSharePopup(isLongClick:Boolean) {
        // The screenshot captures whatever contentLy shows at press time (name, avatar, QR), and
        // the popup title is the shown nickname followed by "海报".
        XPopup.Builder(this).dismissOnBackPressed(true).asCustom(BottomPopupForInviteShare(this, getString(R.string.app_name),userNameT.text.toString()+"海报", StephenToolUtils.getScreenShotBmp(this,contentLy), "", isLongClick = isLongClick)).show()
    }

    /**展示主数据*/
    override fun refreshShowMainInfo(salePosterInfoBean: SalePosterInfoBean) {
        //展示主数据
        userNameT.text = salePosterInfoBean.nickName ?: "-"
        // The avatar path is headImg appended to a fixed image endpoint; the default head shows
        // while loading and the fail image shows on error.
        Glide.with(this).load("http://poster-host.example/v2/imgfile/getImg/${salePosterInfoBean.headImg}").apply(RequestOptions().error(R.drawable.pic_load_fail).placeholder(R.drawable.pic_default_head)).into(userHeadImgV)
        try {
            // Encodes qrCodeImg into a 400x400 bitmap with no logo; if encoding throws
            // WriterException, the stack trace is printed and the QR view keeps its previous
            // image.
            val qrCodeBmp= CodeUtils.createImage(salePosterInfoBean.qrCodeImg, 400, 400, null)
            qrCodeImgV.setImageBitmap(qrCodeBmp)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
}
