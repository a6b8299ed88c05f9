package com.garvoza.service.daijia.order

import io.reactivex.functions.Consumer

internal object OrderViewModelUpRemoteClosure2 : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
