/*
 * Wraps the two API calls the message screen needs: fetching a page of notices for the current
 * user, and marking one notice read. Both pass the app key and go through RxSchedulers.ts().
 */
package com.garvoza.service.personal.msg

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.sdk.repository.pojo.OneMsg
import io.reactivex.Observable

internal class MessageModel {

    /**
     * The user id is read once, when the model is created. A different user signed in later is not
     * picked up by this instance.
     */
    private var userId = DataLoader.instance()
        .begin().run {
            userId.also { apply() }
        }

    fun notices(page: Int, limit: Int): Observable<MsgRecords> {
        return Api.instance().service
            .notices(userId, XAPP.instance().appKey, page, limit)
            .compose(RxSchedulers.ts())
    }

    fun readNotice(id: Long): Observable<OneMsg> {
        return Api.instance().service
            .readNotice(id, XAPP.instance().appKey)
            .compose(RxSchedulers.ts())
    }
}
