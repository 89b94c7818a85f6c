/*
 * Profile editing screen: it shows the logged-in user's details and lets the user change the
 * avatar, nickname and sex, then submit them. The "完成" button in the title bar checks that the
 * nickname is not blank. It then turns the sex label into a number and passes avatar, nickname and
 * sex to updateUserInfo. Tapping the avatar row opens a picture picker under request code 21, and
 * onActivityResult hands the chosen path to uploadHeadImg. headImgUrl is written only by
 * setUploadHeadImgUrl and read at submit time, so the avatar sent is whatever that method last
 * loaded.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.makeramen.roundedimageview.RoundedImageView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.contract.UserInfoContract
import com.pelbevia.customtraffic.ui.presenter.UserInfoPresenter
import com.wildma.pictureselector.PictureBean
import com.wildma.pictureselector.PictureSelector

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime
import mvp.ljb.kt.library.layout.QMUIRelativeLayout

/**
 * Serves as the view half of UserInfoContract, and UserInfoPresenter is the presenter type it
 * registers.
 */
class UserInfoActivity:
    BaseMvpActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView{

    //头像图片url
    private var headImgUrl:String = ""

    override fun registerPresenter(): Class<UserInfoPresenter> = UserInfoPresenter::class.java

    /**
     * No layout resource id is given here; the content view comes from getLayoutView instead.
     */
    override fun getLayoutId(): Int = -1

    /**
     * Builds a 48-high title bar with a back icon, a centred title and a right-hand "完成" action,
     * then wraps activity_user_info under it.
     */
    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let {
            it.setTitleBgColor(Color.parseColor("#484C5C"))
            it.setTitleLeftIcon(R.drawable.icon_back_btn, it.getTitleLeftLp(22, 22, 15))
            it.setTitleCenterText("个人信息", 17, "#FFFFFF", false)
            it.setTitleRightText("完成", 15, "#FFFFFF", false, it.getTitleRightLp(-2, -2, 16))
            it.setTitleRightClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    val userName = findViewById<EditText>(R.id.userNameE)?.text?.toString()
                    if(userName.isNullOrBlank()){
                        StephenToolUtils.showShortHintInfo(this@UserInfoActivity, "昵称不能为空!")
                    }else{
                        // The whole submit block is skipped when p is null, with no hint shown.
                        p?.run {
                            val headImage = headImgUrl
                            val nickName = findViewById<EditText>(R.id.userNameE)?.text?.toString() ?: ""
                            val sexTextView = findViewById<TextView>(R.id.sexT)
                            // Maps the displayed label to a code: "女" gives 0, "男" gives 1, "保密"
                            // gives 2. Any other text, such as the empty label that
                            // refreshLoginUserInfo writes for an unknown sex, gives -1.
                            val sex = when{
                                sexTextView.text == "女" -> 0
                                sexTextView.text == "男" -> 1
                                sexTextView.text == "保密" -> 2
                                else -> -1
                            }
                            updateUserInfo(headImage, nickName, sex)
                        }
                    }
                }

            })
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_user_info)
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        // These calls put a small right-arrow drawable beside the avatar and sex rows, with the
        // sizes and offsets passed.
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.headImgT),
            R.drawable.icon_arrow_right_gray, 14, 14, 2, 3)
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.headImgT),
            R.drawable.icon_arrow_right_gray, 15, 15, 5, 5)
        StephenToolUtils.setTextViewAroundDrawable(this, findViewById(R.id.sexT),
            R.drawable.icon_arrow_right_gray, 15, 15, 5, 5)

        //头像
        val headImgLayout = findViewById<QMUIRelativeLayout>(R.id.headImgRy)
        headImgLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val curClickTime = System.currentTimeMillis()
                val lastClickTime = getLastClickTime(headImgLayout)
                // This is a 500 ms click guard keyed on the view. For example, clicks at 1000 ms
                // and 1300 ms open the picker only once, and a click at 1600 ms opens it again. A
                // Checkable view skips the guard.
                if(curClickTime - lastClickTime > 500 || headImgLayout is Checkable){
                    setLastClickTime(headImgLayout, curClickTime)
                    // The request code 21 here must match the branch in onActivityResult, or the
                    // picked image is never uploaded.
                    PictureSelector
                        .create(this@UserInfoActivity, 21)
                        .selectPicture(
                            true,
                            200,
                            200,
                            1,
                            1
                        )
                }
            }
        })

        //性別
        val sexLayout = findViewById<QMUIRelativeLayout>(R.id.sexRy)
        sexLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val curClickTime = System.currentTimeMillis()
                val lastClickTime = getLastClickTime(sexLayout)
                if(curClickTime - lastClickTime > 500 || sexLayout is Checkable){
                    setLastClickTime(sexLayout, curClickTime)
                    XPopup.Builder(this@UserInfoActivity)
                        .dismissOnBackPressed(true)
                        .asBottomList("请选择性别", arrayOf("女", "男", "保密"),
                            object : OnSelectListener{
                                override fun onSelect(position: Int, text: String?) {
                                    // The chosen label goes straight into sexT, which is the text
                                    // the submit handler later maps to a number.
                                    findViewById<TextView>(R.id.sexT).text = text
                                }
                            }
                        )
                        .show()
                }
            }
        })
    }

    /**
     * Fills every field from the bean. A null bean shows the default avatar and leaves headImgUrl
     * unchanged, while the nickname, sex, phone and plate fields are set to empty text.
     */
    override fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?) {
        if(loginRegisterBean == null){
            val uploadHeadImgView = findViewById<RoundedImageView>(R.id.userHeadImgV)
            uploadHeadImgView.setImageResource(R.drawable.pic_default_head)
        }else{
            //load image
            setUploadHeadImgUrl(loginRegisterBean.headImg ?: "")
        }

        //refresh other info
        val userNameE = findViewById<EditText>(R.id.userNameE)
        userNameE.setText("${loginRegisterBean?.nickName ?: ""}")
        // Places the cursor after the loaded nickname.
        userNameE.setSelection(userNameE.text.length)

        val sexT = findViewById<TextView>(R.id.sexT)
        // This is the reverse of the mapping at submit time. A sex of 0, 1 or 2 shows its label,
        // and anything else, including null, shows empty text.
        sexT.text = when(loginRegisterBean?.sex){
            0 -> "女"
            1 -> "男"
            2 -> "保密"
            else -> ""
        }

        val userPhoneT = findViewById<TextView>(R.id.userPhoneT)
        userPhoneT.text = "${loginRegisterBean?.mblNo ?: ""}"

        val plateNoT = findViewById<TextView>(R.id.plateNoT)
        plateNoT.text = "${loginRegisterBean?.plateNo ?: ""}"
    }

    /**
     * Stores the id before loading, so a later submit sends this value. The image URL is the fixed
     * prefix followed by the id. While the image loads the default head is shown, and if loading
     * fails pic_load_fail is shown.
     */
    override fun setUploadHeadImgUrl(headImg: String) {
        headImgUrl = headImg
        Glide.with(this).
            load("http://images.example/v2/imgfile/getImg/" + headImgUrl).apply(RequestOptions().
            error(R.drawable.pic_load_fail).placeholder(R.drawable.pic_default_head)).
            into(findViewById(R.id.userHeadImgV))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            21 -> {
                p?.run {
                    // The path is null when data is null or holds no picture_result extra, and it
                    // is still passed on.
                    val path = data?.getParcelableExtra<PictureBean>("picture_result")?.path
                    uploadHeadImg(path)
                }
            }
        }
    }

}
