/*
 * Fetches one page of orders for a status string through Api, using the user id that DataLoader
 * gives once, when the model is built.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.TravelList
import io.reactivex.Observable

class TravelListModel {

    private var userId = 0L

    init {
        DataLoader.instance().begin().run {
            this@TravelListModel.userId = this.userId
            apply()
        }
    }

    /**
     * userId is fixed at construction, so every call sends the same id; the result goes through
     * the RxSchedulers.ts() transformer.
     */
    internal fun orders(page: Int, limit: Int, status: String): Observable<TravelList> {
         return Api.instance().service.orders(userId, XAPP.instance().appKey, page, limit, status).compose(
            RxSchedulers.ts()
        )
    }
}
