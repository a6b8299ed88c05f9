package com.garvoza.service.daijia.order

import io.reactivex.functions.Consumer

internal object OrderViewModelQueryOrderD2Closure2 : Consumer<Throwable> {
    override fun accept(it: Throwable) {}
}
