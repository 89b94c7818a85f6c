/*
 * Wraps a StephenCommonNoDataView so list screens can show or hide the empty-data hint with one
 * call. Both overloads end in showNoDataView or hideNoDataView on that view.
 */
package com.pelbevia.customtraffic.utils

import android.app.Activity
import library.StephenCommonNoDataView

/**
 * 列表空数据提示的显示/隐藏(提示层及点击重新加载由页面的StephenCommonNoDataView设置)
 */
class StephenCommonNoDataTool(activity: Activity, private val noDataView: StephenCommonNoDataView) {

    /**
     * isShowNoData:true显示提示(noDataHintStr为null时沿用原文字),false隐藏;isResetTopMargin:提示文字居中显示
     * p0、p3、p5 调用方固定传 0、null/""、null,不影响显示
     */
    fun commonNoDataViewShow(p0: Int = 0, isShowNoData: Boolean, noDataHintStr: String?, p3: String? = null, isResetTopMargin: Boolean = false, p5: Any? = null) {
        if (isShowNoData) noDataView.showNoDataView(noDataHintStr, isResetTopMargin) else noDataView.hideNoDataView()
    }

    /**
     * 订单列表的调用形式;isClickRefresh:点击提示重新加载(点击事件已由页面设置在提示层上)
     */
    fun commonNoDataViewShow(isShow: Boolean, hintStr: String?, isClickRefresh: Boolean) {
        // Always centres the hint; e.g. (true, hint, false) and (true, hint, true) both show that
        // hint centred.
        commonNoDataViewShow(isShowNoData = isShow, noDataHintStr = hintStr, isResetTopMargin = true)
    }
}
