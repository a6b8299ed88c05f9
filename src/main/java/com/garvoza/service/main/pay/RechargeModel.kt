/*
 * Sends a recharge request for the user id read once from DataLoader when the model is built, and
 * returns the PayInfo stream with the RxSchedulers.ts() transformer applied.
 */
package com.garvoza.service.main.pay

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.Observable

class RechargeModel {

    private var userId: Long = 0

    init {
        val dataLoader = DataLoader.instance().begin()
        this.userId = dataLoader.userId
        dataLoader.apply()
    }

    fun recharge(money : Float, payType :String): Observable<PayInfo> {
        return Api.instance().service.recharge(userId, XAPP.instance().appKey, payType , money, 1)
            .compose(RxSchedulers.ts())
    }
}
