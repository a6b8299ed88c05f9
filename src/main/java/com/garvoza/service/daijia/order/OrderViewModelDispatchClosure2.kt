package com.garvoza.service.daijia.order

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig

internal object OrderViewModelDispatchClosure2 : Function0<MutableLiveData<RemoteDispatchConfig>> {
    override fun invoke(): MutableLiveData<RemoteDispatchConfig> = MutableLiveData()
}
