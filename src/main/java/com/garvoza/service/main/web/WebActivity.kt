/*
 * Shows a web page from the web_url extra, with the web_title extra as the toolbar title, or an
 * empty title if it is missing. loadUrl configures the WebView and attaches two handlers before
 * loading the address. The client switches the MultiStateView on a main-frame load error, and the
 * chrome client drives the progress bar. onKeyDown routes the back key into the WebView's own
 * history before the screen itself handles it.
 */
package com.garvoza.service.main.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.widget.ContentLoadingProgressBar

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil

class WebActivity : AppActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_web
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("web_title")
        val path = intent.getStringExtra("web_url")
        loadUrl(path)
        EMUtil.toolBar(this, if (title == null) "" else title)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl(path: String) {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        // Wide viewport with overview mode fits the page to the screen width.
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        //设置WebView能够显示放大器
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        //设置WebView可以使用内置缩放机制
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.webView).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only a main-frame failure changes the state view. A failing image or script
                // inside a loaded page leaves that page shown.
                if (request.isForMainFrame) findViewById<MultiStateView>(R.id.multiStateView).status = 10004
            }
        }
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Below 100 it is made visible again if needed and its
                // progress is set, so a new navigation brings the bar back.
                if (newProgress == 100) {
                    findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility = View.GONE
                } else {
                    if (findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility
                        != View.VISIBLE
                    ) findViewById<ContentLoadingProgressBar>(R.id.progressbar).visibility =
                        View.VISIBLE
                    findViewById<ContentLoadingProgressBar>(R.id.progressbar).progress =
                        newProgress
                }
            }
        }

        if (!TextUtils.isEmpty(path)) {
            var temp = path
            if (!path.contains("http://") && !path.contains("https://")) temp = "http://$path"
            findViewById<WebView>(R.id.webView).loadUrl(temp)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key while the page has history to go back to. Otherwise
        // the key falls through to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
