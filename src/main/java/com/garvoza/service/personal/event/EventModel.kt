/*
 * Fetches one page of activities for the company id read from DataLoader once, at construction. A
 * model built before a company id is stored keeps the stale value.
 */
package com.garvoza.service.personal.event

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Actives
import io.reactivex.Observable

class EventModel {

    private var companyId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        companyId = loader.companyId
        loader.apply()
    }

    /**
     * Page and limit pass through unchanged, together with the app key, the company id and the
     * fixed 1 and "app" arguments. The result goes through RxSchedulers.ts().
     */
    internal fun events(page: Int, limit: Int): Observable<Actives> {
        return Api.instance()
            .service
            .queryActivitiesInfo(
                page,
                limit,
                XAPP.instance().appKey,
                companyId,
                1,
                "app"
            )
            .compose(RxSchedulers.ts())
    }

}
