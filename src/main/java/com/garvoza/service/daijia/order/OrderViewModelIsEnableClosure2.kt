package com.garvoza.service.daijia.order

import androidx.lifecycle.MutableLiveData

internal object OrderViewModelIsEnableClosure2 : Function0<MutableLiveData<Boolean>> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
