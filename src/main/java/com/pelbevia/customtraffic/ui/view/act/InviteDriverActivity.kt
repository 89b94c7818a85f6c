/*
 * Shows an invite poster inside contentLy: the user's name, a head image loaded with Glide, and a
 * QR code built from bean data. refreshShowMainInfo fills these from a SalePosterInfoBean
 * delivered by the presenter. Both the title bar's share icon and a long press on contentLy open a
 * bottom share popup that carries a screenshot of contentLy. What is shared is whatever the poster
 * shows at that moment, and the flag passed tells the popup which gesture opened it.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.WriterException
import com.lxj.xpopup.XPopup
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.SalePosterInfoBean
import com.pelbevia.customtraffic.ui.contract.InviteDriverContract
import com.pelbevia.customtraffic.ui.presenter.InviteDriverPresenter
import com.pelbevia.customtraffic.widget.BottomPopupForInviteShare
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_invite_driver.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils

/**
 * Description: 邀请司机
 */
class InviteDriverActivity : BaseMvpActivity<InviteDriverContract.IPresenter>(),
    InviteDriverContract.IView {

    override fun getLayoutId(): Int {
        return -1
    }

    override fun registerPresenter(): Class<InviteDriverPresenter> {
        return InviteDriverPresenter::class.java
    }

    /**
     * White title bar with dark text and a share icon on the right that opens the popup with
     * isLongClick false.
     */
    override fun getLayoutView(): View? {
        //头部TitleView
        stephenCommonTopTitleView = StephenCommonTopTitleView(
            this, 48
        )
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#FFFFFF"))
            setTitleLeftIcon(
                R.drawable.icon_back2_btn, getTitleLeftLp(
                    22, 22, 15
                )
            )
            setTitleCenterText(
                "邀请司机", 17, "#010101", false
            )
            setTitleRightIcon(
                R.drawable.icon_share2, getTitleRightLp(
                    19, 19, 15
                )
            )
            setTitleRightClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showBottomSharePopup(false)
                }
            })
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_invite_driver)
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId(), true)
        // Returning true consumes the long press, so no ordinary click follows it.
        contentLy.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showBottomSharePopup(true)
                return true
            }
        })
    }

    /**
     * The screenshot and the name text are captured when the popup is built. If the poster data
     * has not arrived yet, the image shows the unfilled layout, and after a null trueName the
     * share text starts with "-".
     */
    private fun showBottomSharePopup(isLongClick: Boolean) {
        XPopup.Builder(this)
            .dismissOnBackPressed(true)
            .asCustom(
                BottomPopupForInviteShare(
                    this@InviteDriverActivity,
                    getString(R.string.app_name),
                    "${userNameT.text}邀请司机啦",
                    StephenToolUtils.getScreenShotBmp(this@InviteDriverActivity, contentLy),
                    "",
                    isLongClick = isLongClick
                )
            ).show()
    }

    override fun refreshShowMainInfo(salePosterInfoBean: SalePosterInfoBean) {
        // A null trueName is shown as "-".
        userNameT.text = salePosterInfoBean.trueName ?: "-"
        // headImg is appended to a fixed image path; the default head shows while loading and
        // pic_load_fail on error.
        Glide.with(this)
            .load("http://imageserver.example/v2/imgfile/getImg/${salePosterInfoBean.headImg}")
            .apply(
                RequestOptions()
                    .error(R.drawable.pic_load_fail)
                    .placeholder(R.drawable.pic_default_head)
            )
            .into(userHeadImgV)
        try {
            // Renders the qrCodeImg text as a 400 by 400 pixel QR bitmap; a WriterException is
            // only printed, leaving qrCodeImgV as it was.
            val qrCodeImg: Bitmap? = CodeUtils.createImage(salePosterInfoBean.qrCodeImg, 400, 400, null)
            qrCodeImgV.setImageBitmap(qrCodeImg)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
}
