/*
 * Builds a dialog that the user cannot cancel. Its content is a centred vertical column on a
 * rounded translucent black background, with a spinner when iconType is 1 and white text when a
 * tip word was set. The Builder only stores these two settings, and each create call assembles new
 * views and a new dialog.
 */
package com.garvoza.sdk.devkit.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garvoza.sdk.devkit.util.UIDisplayHelper

/**
 * 提示框，iconType 1 为加载中
 */
class TipDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {

        private var iconType = 0
        private var tipWord: CharSequence? = null

        fun setIconType(iconType: Int): Builder {
            this.iconType = iconType
            return this
        }

        fun setTipWord(tipWord: CharSequence): Builder {
            this.tipWord = tipWord
            return this
        }

        fun create(): TipDialog {
            val padding = UIDisplayHelper.dp2px(context, 20)
            val content = LinearLayout(context)
            content.orientation = LinearLayout.VERTICAL
            content.gravity = Gravity.CENTER
            content.setPadding(padding, padding, padding, padding)
            content.background = GradientDrawable().apply {
                setColor(Color.argb(204, 0, 0, 0))
                // The corner radius is half the padding, and both come from dp2px of 20.
                cornerRadius = padding / 2f
            }
            if (iconType == 1) {
                content.addView(ProgressBar(context))
            }
            if (tipWord != null) {
                content.addView(TextView(context).apply {
                    text = tipWord
                    setTextColor(Color.WHITE)
                })
            }
            val dialog = TipDialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The back key and outside touches cannot close it, so the caller must dismiss it.
            dialog.setCancelable(false)
            dialog.setContentView(content)
            // Clears the window's own background so only the rounded content background shows.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            return dialog
        }
    }
}
