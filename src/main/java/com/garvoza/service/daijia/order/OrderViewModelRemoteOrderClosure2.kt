package com.garvoza.service.daijia.order

import androidx.lifecycle.MutableLiveData

internal object OrderViewModelRemoteOrderClosure2 : Function0<MutableLiveData<Int>> {
    override fun invoke(): MutableLiveData<Int> = MutableLiveData()
}
