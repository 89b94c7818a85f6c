/*
 * Wraps one WebView built for the given Activity, with JavaScript and DOM storage turned on.
 * initMyBridgeWebView must run before loadUrl: it sets the cache mode and makes the listener the
 * WebViewClient, so the listener gets the page events.
 */
package webH5

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * The app's web view: JavaScript and DOM storage on; page events go to an OnMyWebViewListener.
 */
@SuppressLint("SetJavaScriptEnabled")
class StephenWebViewTool(activity: Activity) {

    private val webView = WebView(activity).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /** isCacheEnabled false loads every page from the network. */
    fun initMyBridgeWebView(isCacheEnabled: Boolean, listener: OnMyWebViewListener) {
        webView.settings.cacheMode = if (isCacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
        webView.webViewClient = listener
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // Titles reach the listener only when its isReceiveTitle is set. A null title is
                // passed on as an empty string.
                if (listener.isReceiveTitle) listener.onReceivedTitle(view, title ?: "")
            }
        }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun getBridgeWebView(): WebView = webView
}
