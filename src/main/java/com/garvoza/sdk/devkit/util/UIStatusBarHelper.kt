/*
 * Status bar styling for an activity window.
 */
package com.garvoza.sdk.devkit.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

object UIStatusBarHelper {

    /**
     * 沉浸式状态栏：内容延伸到状态栏下，状态栏设为 color
     */
    fun translucent(activity: Activity, color: Int = 0x40000000) {
        val window = activity.window
        // The translucent flag must be off and DRAWS_SYSTEM_BAR_BACKGROUNDS on for statusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                // Content is laid out under the status bar, with layout insets kept stable;
                // existing visibility flags are kept.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The default 0x40000000 is black at about 25% alpha (64/255).
        window.statusBarColor = color
    }

    /**
     * 状态栏黑色字体，系统不支持时返回 false
     */
    fun setStatusBarLightMode(activity: Activity): Boolean {
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        val decorView = activity.window.decorView
        // Makes the status bar icons dark, for light backgrounds.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        return true
    }
}
