/*
 * Fetches one page of coupons for the user whose id is read from DataLoader once, at construction,
 * and applies RxSchedulers.ts to the resulting Observable.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Coupons

import io.reactivex.Observable

class CouponModel {

    private var userId: Long = 0

    init {
        DataLoader.instance().begin().let {
            userId = it.userId
            it.apply()
        }
    }

    fun queryCoupon(page: Int, limit: Int): Observable<Coupons> {
        return Api.instance().service.queryCoupons(2, 1, userId,
                XAPP.instance().appKey, page, limit, 1)
                .compose(RxSchedulers.ts<Coupons>())
    }

}
