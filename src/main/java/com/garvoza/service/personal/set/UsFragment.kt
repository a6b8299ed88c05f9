/*
 * Shows the about-us page for the current company. After the activity is created, it sets up the
 * toolbar, the phone and web-address taps, the version label and the WebView settings. It then
 * observes UsViewModel.us and asks the view model to load. A non-null RichTxt.Web result fills the
 * address, phone and logo, and its HTML is wrapped in a styled page. resetFont rescales every pt
 * or px font size in that page before the WebView loads it.
 */
package com.garvoza.service.personal.set

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_us.*
import java.util.regex.Pattern

/**
 * 关于我们
 */
@Route(path = "/personal/us")
class UsFragment : AppFragment() {

    private lateinit var viewModel: UsViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_us
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UsViewModel::class.java)

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_about_us)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        setViews()

        // The observer is registered before getUs is called, so the loaded result reaches
        // showInfo; null values are skipped.
        viewModel.us.observe(this, Observer { web -> web?.let { showInfo(it) } })
        viewModel.getUs()
    }

    private fun setViews() {

        tell.apply {
            setOnClickListener {
                // Nothing is dialed while showInfo has not yet filled in a phone number.
                if (!TextUtils.isEmpty(tell.text.toString())) {
                    SysUtil.callPhone(XAPP.instance().ctx(), tell.text.toString())
                }
            }
        }

        web.apply {
            setOnClickListener { v ->
                startActivity(Intent(activity, WebActivity::class.java).apply {
                    putExtra("web_title", "关于我们")
                    // The URL is whatever showInfo placed in this text view from webAddress.
                    putExtra("web_url", web.text.toString())
                })
            }
        }

        version.text = SysUtil.getVersionName(XAPP.instance().ctx())

        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.setUseWideViewPort(true)
        webView.settings.setLoadWithOverviewMode(true)
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
    }

    private fun showInfo(info: RichTxt.Web) {

        web.text = info.webAddress

        tell.text = info.companyPhone

        // companyLogo is treated as a path and appended to the hostPic prefix.
        Glide.with(activity)
                .load(XAPP.instance().hostPic + info.companyLogo)
                .into(logo)

        // The body style's own font-size:16px is also matched and scaled by resetFont, because the
        // whole wrapped page is passed to it.
        val html = "<html><header>" +
                "<style type=\"text/css\"> " +
                "img {" +
                "width:auto;" +
                "height:auto;" +
                "}" +
                "body {" +
                "margin-right:15px;" +
                "margin-left:15px;" +
                "margin-top:15px;" +
                "font-size:16px;" +
                "word-wrap:break-word;" +
                "}" +
                "</style></header>" +
                "${info.html}</html>"
        // With a null base URL, relative links and images in the HTML have no host to resolve
        // against.
        webView.loadDataWithBaseURL(null, resetFont(html), "text/html", "UTF-8", null)

    }

    // Scales every font-size found in the html by the device's sp-to-px factor
    private fun resetFont(html: String): String {
        var htmlString = html
        // Group 1 captures an integer or decimal such as 12 or 10.5, and both pt and px values are
        // rewritten in px with the same multiplication.
        val pattern = Pattern.compile("font-size:\\s*(\\d*\\.?\\d+)(pt|px)")
        val matcher = pattern.matcher(htmlString)
        // The matcher scans the original text, while each match's literal text is replaced
        // everywhere in the working copy. A repeated identical declaration is therefore rewritten
        // on its first match, and later matches find nothing left to replace.
        while (matcher.find()) {
            val key = matcher.group()
            Log.e("key", key)
            val textSizeString = matcher.group(1)
            val textSize = java.lang.Float.parseFloat(textSizeString)
            // If the factor were 3, font-size:16px would become font-size:48.0px, since the Float
            // product prints with a decimal.
            htmlString = htmlString.replace(key, "font-size:" + textSize * UIDisplayHelper.sp2px(activity!!, 1) + "px",
                    false)
        }
        return htmlString
    }


}
