/*
 * Handles errors from the code check by showing a fixed input-error toast and then printing the
 * stack trace.
 */
package com.garvoza.service.main.login

import com.garvoza.sdk.devkit.widget.toast.Toastly
import io.reactivex.functions.Consumer

internal object CheckCodeErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Toastly.e("输入错误")
        throwable.printStackTrace()
    }
}
