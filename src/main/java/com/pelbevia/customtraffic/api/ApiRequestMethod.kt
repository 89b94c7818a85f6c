/*
 * Runs network requests as coroutines through RxHttp. getRequestContent and uploadFileContent
 * build GET or form POST requests and parse each reply with a ResponseParser typed by the caller's
 * T. executeRequest launches a block in a new RxLifeScope, shows a loading popup kept in the
 * shared loadingDialogList, and closes all stored popups once the block ends. Errors go to
 * onError, or to errorOperationFun's toast when no onError is given.
 */
package com.pelbevia.customtraffic.api

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.rxlife.coroutine.RxLifeScope
import kotlinx.coroutines.CoroutineScope
import mvp.ljb.kt.library.StephenToolUtils
import rxhttp.toParser
import rxhttp.wrapper.entity.UpFile
import rxhttp.wrapper.param.RxHttp

/**
 *  接口请求方法
 */
object ApiRequestMethod {

    /** 加载对话框列表 */
    var loadingDialogList: ArrayList<BasePopupView>? = ArrayList()

    /**
     *  获取请求内容,根据泛型切换解析器
     */
    suspend inline fun <reified T> getRequestContent(
        url: String,
        paramMap: Map<String, String> = mutableMapOf(),
        isGetRequest: Boolean = true
    ): T {
        return if (isGetRequest) {
            // The anonymous subclass keeps the concrete T in its supertype, which the inline
            // reified parameter makes possible.
            RxHttp.get(url).addAll(paramMap).toParser(object : ResponseParser<T>() {}).await()
        } else {
            RxHttp.postForm(url).addAll(paramMap).toParser(object : ResponseParser<T>() {}).await()
        }
    }

    /**
     *  上送文件内容,根据泛型切换解析器
     */
    suspend inline fun <reified T> uploadFileContent(
        url: String,
        filePath: String,
        paramMap: Map<String, String> = mutableMapOf()
    ): T {
        // The file goes under the form field "file", next to the paramMap fields.
        return RxHttp.postForm(url).addFile(UpFile("file", filePath))
            .addAll(paramMap).toParser(object : ResponseParser<T>() {}).await()
    }

    /**
     *  错误操作方法
     */
    fun errorOperationFun(
        context: Context,
        it: Throwable,
        isToastErrMsg: Boolean = true
    ) {
        if (isToastErrMsg) {
            // A throwable with a null message still shows the default hint text.
            StephenToolUtils.showLongHintInfo(context, it.message ?: "请求异常,请重试")
        }
    }

    /**
     *  执行请求协程
     */
    inline fun executeRequest(
        context: Context,
        noinline block: suspend (CoroutineScope.() -> Unit),
        loadingMsg: String? = "卖命加载中...",
        isToastErrMsg: Boolean = true,
        noinline onError: ((Throwable) -> Unit)? = null
    ) {
        RxLifeScope().launch(block, onError ?: {
            //  未传入错误回调时按默认方式提示错误
            errorOperationFun(context, it, isToastErrMsg)
        }, {
            // A null or blank loadingMsg skips the popup here and skips the dismissal in the last
            // lambda.
            if (!loadingMsg.isNullOrBlank()) {
                loadingDialogList?.add(XPopup.Builder(context).asLoading(loadingMsg).show())
            }
        }, {
            if (!loadingMsg.isNullOrBlank()) {
                // Dismisses every stored popup, whichever call added it, then clears the list so
                // none is handled again.
                loadingDialogList?.forEach {
                    it?.dismiss()
                }
                //  清空集合列表数据
                loadingDialogList?.clear()
            }
        })
    }

}
