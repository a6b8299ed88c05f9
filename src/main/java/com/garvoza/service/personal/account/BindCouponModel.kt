/*
 * Sends the coupon-binding request for the logged-in user, whose id is read from DataLoader once
 * when the model is built.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader

import io.reactivex.Observable

/**
 * 绑定优惠券
 */
class BindCouponModel {

    private var userId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        // Captured only here, so this instance keeps using the id that was current at
        // construction.
        userId = loader.userId
        loader.apply()
    }

    /** 绑定优惠券*/
    internal fun bindCoupon(code: Int, rule_no: String): Observable<BaseRes> {
        return Api.instance().service.bindCoupon(userId, code, XAPP.instance().appKey, 1, rule_no, 1)
                .compose(RxSchedulers.ts())
    }

}
