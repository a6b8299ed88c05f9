/*
 * Forwards to the shared ToastInstance: init stores the context, while i and e show a message with
 * a default info or error icon that callers may override.
 */
package com.garvoza.sdk.devkit.widget.toast

import android.content.Context
import androidx.annotation.DrawableRes
import com.garvoza.sdk.devkit.R

/***
 *  业务无关的Toast工具类<br/>
 *  无论业务侧传递的字符有多长，都挤在同一个Toast中出现<br/>
 */

object Toastly {

    /**
     * 初始化。建议放在Application<br/>
     */
    fun init(context: Context) {
        // Only the application context is kept, so no Activity is held by the singleton.
        ToastInstance.instance.init(context.applicationContext)
    }

    /**
     * 普通提示
     */
    fun i(msg: String, @DrawableRes icon: Int = R.mipmap.devkit_i) {
        ToastInstance.instance.showMsg(msg, icon)
    }

    /**
     * 错误提示
     */
    fun e(msg: String, @DrawableRes icon: Int = R.mipmap.devkit_e) {
        ToastInstance.instance.showMsg(msg, icon)
    }

    /**
     * 警告提示
     */
    fun w(msg: String) {
    }

}
