package com.garvoza.service.daijia.order

import io.reactivex.functions.Consumer

internal object OrderViewModelQueryOrderD1Closure2 : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.printStackTrace()
    }
}
