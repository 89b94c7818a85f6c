/*
 * Tracks whether the current page failed and drives the no-data view from that: each page start
 * clears the flag, a main-frame error sets it and shows the view, and a finish without an error
 * hides it.
 */
package webH5

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelbevia.customtraffic.utils.StephenCommonNoDataTool

/**
 * Page events of a StephenWebViewTool. With isReceiveTitle the page title reaches onReceivedTitle;
 * with isShowNoDataOnError a failed page (network error or HTTP error of the page itself) shows the
 * no-data view (keeping the hint set on it) and the next page that loads fine hides it.
 */
open class OnMyWebViewListener(
    private val activity: Activity,
    internal val isReceiveTitle: Boolean,
    private val isShowNoDataOnError: Boolean,
    private val noDataTool: StephenCommonNoDataTool,
) : WebViewClient() {

    /**
     * Error state of the current page, read at onPageFinished.
     */
    private var isPageError = false

    /**
     * Empty by default; subclasses override it.
     */
    open fun onReceivedTitle(view: WebView, title: String) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isPageError = false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Failed subresources such as images are ignored; only the page itself counts.
        if (request?.isForMainFrame == true) showPageError()
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (request?.isForMainFrame == true) showPageError()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Example: page A fails and shows the view; page B starts, clears the flag, finishes and
        // hides it. While the activity is finishing, the view is left as it is.
        if (isShowNoDataOnError && !isPageError && !activity.isFinishing) {
            noDataTool.commonNoDataViewShow(isShowNoData = false, noDataHintStr = null)
        }
    }

    private fun showPageError() {
        isPageError = true
        if (isShowNoDataOnError && !activity.isFinishing) {
            noDataTool.commonNoDataViewShow(isShowNoData = true, noDataHintStr = null)
        }
    }
}
