package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.LoginRegisterBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: UserInfoContract
 * Descraption: 用户个人资料页界面契约类
 */
interface UserInfoContract {
    interface IView : IViewContract {
        fun setUploadHeadImgUrl(headImg: String)

        fun refreshLoginUserInfo(loginRegisterBean: LoginRegisterBean?)
    }

    interface IPresenter : IPresenterContract {
        /**
         * picPath and headImg are separate strings. Uploading the picture and updating the profile
         * are two distinct calls.
         */
        fun uploadHeadImg(picPath: String?)

        /**
         * sex is a plain Int, and this contract does not define its accepted codes.
         */
        fun updateUserInfo(headImg: String, nickName: String, sex: Int)
    }

    interface IModel : IModelContract
}
