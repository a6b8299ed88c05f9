package com.garvoza.service.daijia.order

import io.reactivex.functions.Consumer

internal object OrderViewModelGetEnableDispatchDClosure2 : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
