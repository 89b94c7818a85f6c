/*
 * Drives the user profile screen: it shows the locally stored login info at once, then replaces it
 * with the server copy. It uploads a picked head image and gives the returned file name to the
 * view, and it posts profile edits, then broadcasts a refresh event and closes the screen a second
 * later. Each network call runs inside ApiRequestMethod.executeRequest and suspends on await.
 */
package com.pelbevia.customtraffic.ui.presenter

import android.os.Handler
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.UploadImgBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.UserInfoContract
import com.pelbevia.customtraffic.ui.model.UserInfoModel
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.entity.UpFile
import rxhttp.wrapper.param.RxHttp

class UserInfoPresenter : BaseMvpPresenter<UserInfoContract.IView, UserInfoContract.IModel>(),
    UserInfoContract.IPresenter {

    override fun registerModel(): Class<UserInfoModel> {
        return UserInfoModel::class.java
    }

    override fun initMainData() {
        super.initMainData()

        // The view gets the cached copy stored under "keyLoginInfo" before the network reply
        // arrives, so the screen has data to show meanwhile.
        v?.refreshLoginUserInfo(Hawk.get<LoginRegisterBean>("keyLoginInfo"))

        getLoginUserInfo()
    }

    private fun getLoginUserInfo() {
        ApiRequestMethod.executeRequest(context(), {
            v?.run {
                // As with the upload, v?.run skips this request when no view is attached, and the
                // fresh result is only shown, not written back to Hawk.
                refreshLoginUserInfo(RxHttp.get("/v2/driver/getDriverInfo").addAll(mutableMapOf<String, Any>()).toParser(
                    object : ResponseParser<LoginRegisterBean>() {})
                    .await())
            }
        })
    }

    override fun uploadHeadImg(picPath: String?) {
        // A null, empty or whitespace-only path shows a hint and sends no request.
        if (picPath.isNullOrBlank()) {
            StephenToolUtils.showShortHintInfo(context(), "获取拍摄/选择图片为空,无法上传")
        } else {
            ApiRequestMethod.executeRequest(context(), {
                val uploadImgBean = RxHttp.postForm("/v2/imgfile/uploadImg")
                    .addFile(UpFile("file", picPath))
                    .addAll(mutableMapOf<String, Any>())
                    .toParser(object : ResponseParser<UploadImgBean>() {})
                    .await()

                // The safe call makes a null bean count as blank too, which is what keeps the !!
                // on the success branch from throwing.
                if (uploadImgBean?.fileName.isNullOrBlank()) {
                    StephenToolUtils.showShortHintInfo(context(), "上传拍摄/选择图片失败")
                } else {
                    StephenToolUtils.showShortHintInfo(context(), "上传拍摄/选择图片成功")
                    v?.setUploadHeadImgUrl(uploadImgBean!!.fileName!!)
                }
            })
        }
    }

    override fun updateUserInfo(headImg: String, nickName: String, sex: Int) {
        ApiRequestMethod.executeRequest(context(), {
            // All fields go as form strings, so a sex of 1 is sent as "1".
            val params = mutableMapOf(
                "headImg" to headImg,
                "sex" to sex.toString(),
                "nickName" to nickName
            )

            // The parsed result is discarded; the toast, event and close below run only once await
            // returns.
            RxHttp.postForm("/v2/driver/editDriverInfo").addAll(params)
                .toParser(object : ResponseParser<EmptyResultBean>() {})
                .await()

            StephenToolUtils.showShortHintInfo(context(), "更新信息成功!")
            // Other subscribers receive this event so they can reload the user info.
            EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgRefreshUserInfo))
            // 延迟1秒后关闭页面
            Handler().postDelayed({
                // The safe call covers the presenter having no context by the time the delay ends.
                context()?.finish()
            }, 1000)
        })
    }


}
