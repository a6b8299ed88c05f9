/*
 * Handles errors from registering or modifying by printing the stack trace and then showing a
 * toast with the text NetDataUtil.message extracts from the throwable.
 */
package com.garvoza.service.main.login

import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import io.reactivex.functions.Consumer

internal object RegisterOrModifyErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        Toastly.e(NetDataUtil.message(throwable))
    }
}
