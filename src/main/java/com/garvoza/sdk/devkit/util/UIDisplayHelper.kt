/*
 * dp and sp to pixel conversion, and screen width.
 */
package com.garvoza.sdk.devkit.util

import android.content.Context

object UIDisplayHelper {

    fun dp2px(context: Context, dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel for positive values. For example, 3 dp at density
        // 2.75 is 8.25, which becomes 8.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun sp2px(context: Context, sp: Int): Int {
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
