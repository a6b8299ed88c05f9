/*
 * Chooses the payment endpoint by order type: "daijia" orders use payOrder, every other type uses
 * payZCOrder. Both calls send the order id, the app key and the pay type, and both apply
 * RxSchedulers.ts().
 */
package com.garvoza.service.main.pay

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.Observable

class PayModel {

    fun pay(id: Long, payType: String, orderType: String): Observable<PayInfo> {
        return when (orderType) {
            "daijia" -> Api.instance().service.payOrder(id, XAPP.instance().appKey, payType)
                .compose(RxSchedulers.ts())
            else -> Api.instance().service.payZCOrder(id, XAPP.instance().appKey, payType)
                .compose(RxSchedulers.ts())
        }
    }

}
