/*
 * Declares the view, presenter and model contracts for one screen, where only the view adds a
 * member: a callback that receives an AboutInfoBean to display.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.AboutInfoBean
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: AboutUsContract
 * Descraption: 关于我们契约类
 */
interface AboutUsContract {
    interface IView : IViewContract {
        fun refreshShowMainInfo(aboutInfoBean: AboutInfoBean)
    }

    interface IPresenter : IPresenterContract

    interface IModel : IModelContract
}
