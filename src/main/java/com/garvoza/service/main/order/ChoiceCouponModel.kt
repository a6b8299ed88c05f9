/*
 * Reads the stored user id inside a DataLoader begin/apply pair, then asks the Api service for
 * that user's coupons with fixed query arguments and RxSchedulers.ts applied.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Coupons
import io.reactivex.Observable

class ChoiceCouponModel {

    fun getCoupons(): Observable<Coupons> {
        //开启事务获取userId
        val loader = DataLoader.instance()
                .begin()
        val userId = loader.userId
        // The user id is read before apply closes the transaction that begin opened.
        loader.apply()
        return Api.instance()
                .service
                .queryCoupons(2, 1, userId, XAPP.instance().appKey, 1, 20, 1)
                .compose(RxSchedulers.ts<Coupons>())
    }
}
