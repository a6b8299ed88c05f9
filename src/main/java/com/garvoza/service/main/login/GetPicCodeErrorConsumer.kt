/*
 * Errors from fetching the picture code only print their stack trace, so the user sees no message.
 */
package com.garvoza.service.main.login

import io.reactivex.functions.Consumer

internal object GetPicCodeErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
