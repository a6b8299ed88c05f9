/*
 * Shows the text fetched by RichViewModel.getYinsiText in a WebView, reusing the rich-text layout,
 * with the driver_policy string as the toolbar title. onCreateProxy sets up the WebView first. It
 * then observes yinsiText and only then starts the request. Received HTML goes through the same
 * page wrapping and font-size scaling as in RichTxtActivity. onDestroy blanks and pauses the
 * WebView.
 */
package com.garvoza.service.main.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil

import java.util.regex.Pattern

@Route(path = "/main/YinsiActivity")
class YinsiActivity : AppActivity() {

    /**
     * Assigned in onCreateProxy. Being lateinit, it throws if read before then.
     */
    private lateinit var viewModel: RichViewModel
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_rich_txt
    }


    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EMUtil.toolBar(this, resources.getString(R.string.driver_policy))
        initWebView()

        viewModel = ViewModelProviders.of(this).get(RichViewModel::class.java)

        // A null value is skipped here, and loadHtml returns on an empty string.
        viewModel.yinsiText.observe(this, Observer<String> {
            it?.let { this.loadHtml(it) }
        })

        viewModel.getYinsiText()
    }

    private fun loadHtml(content: String) {
        if (TextUtils.isEmpty(content)) return
        // Wraps the fragment in a page with 15px margins and a 16px base font, which resetFont
        // then scales too.
        val html =
                "<html><header><style type=\"text/css\"> img {width:auto;height:auto;}body {margin-right:" +
                        "15px" +
                        ";margin-left:" +
                        "15px" +
                        ";margin-top:" +
                        "15px" +
                        ";font-size:" +
                        "16px" +
                        ";word-wrap:break-word;}</style></header>" +
                        content + "</html>"
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, resetFont(html), "text/html", "UTF-8", null)
    }

    private fun resetFont(html: String): String {
        // Group 1 captures the number of a pt or px font-size. For example, "font-size:10.5pt"
        // yields 10.5.
        val pattern = Pattern.compile("font-size:\\s*(\\d*\\.?\\d+)(pt|px)")
        val matcher = pattern.matcher(html)
        var result = html
        while (matcher.find()) {
            val oriFont = matcher.group()
            Log.e("key", oriFont)
            val oriNum = matcher.group(1).toFloat()
            // With one sp equal to 2 pixels, "font-size:10.5pt" becomes "font-size:21.0px", with
            // the unit changed to px.
            val wvSize = UIDisplayHelper.sp2px(
                this,
                1
            )
            // Every occurrence of the matched text is replaced at once, so repeated sizes are
            // scaled a single time.
            result = result.replace(oriFont, "font-size:" + oriNum * wvSize + "px")
        }
        return result
    }

    @SuppressLint("NewApi")
    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        findViewById<WebView>(R.id.webView).run {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // Setting any WebViewClient keeps link navigation inside this WebView. The empty
            // bodies keep the default behaviour otherwise.
            webViewClient = object : WebViewClient() {

            }
            webChromeClient = object : WebChromeClient() {

            }
        }
    }

    override fun onDestroy() {
        // ?.run skips the cleanup if no WebView is found. Otherwise history and cache are cleared
        // and a blank page is loaded before the view is paused.
        findViewById<WebView>(R.id.webView)?.run {
            clearHistory()
            clearCache(true)
            loadUrl("about:blank")
            onPause()
        }
        super.onDestroy()
    }
}
