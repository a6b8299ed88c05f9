/*
 * Fetches one page of account records for the current user from the API, with the app key,
 * composed with RxSchedulers.ts().
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Flow
import io.reactivex.Observable

class FlowModel {

    /**
     * Read once when the model is built, so this instance never sees a later change of user.
     */
    private var userId: Long = 0L

    init {
        DataLoader.instance().begin().also {
            userId = it.userId
        }.apply()
    }

    fun getData(page: Int, limit: Int): Observable<Flow> {
        return Api.instance().service.accountRecord(userId, page, limit, XAPP.instance().appKey)
            .compose(RxSchedulers.ts())
    }
}
