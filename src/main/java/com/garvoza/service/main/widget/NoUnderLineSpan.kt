/*
 * A ClickableSpan whose click opens WebActivity with web_url and the resolved title string as
 * web_title; when the context is null, the click does nothing. updateDrawState keeps
 * ClickableSpan's link colour and only turns the underline off.
 */
package com.garvoza.service.main.widget

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes
import com.garvoza.service.main.web.WebActivity

/**
 * 无下划线的链接，点击用 WebActivity 打开
 */
class NoUnderLineSpan(private val context: Context?, private val url: String, @StringRes private val titleRes: Int) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        context?.run {
            startActivity(Intent(this, WebActivity::class.java)
                    .putExtra("web_url", url)
                    .putExtra("web_title", getString(titleRes)))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
