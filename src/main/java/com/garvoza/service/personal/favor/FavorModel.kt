/*
 * Wraps the two favor-tag requests for the user id read from DataLoader once, at construction.
 * Both calls send the app key and go through RxSchedulers.ts().
 */
package com.garvoza.service.personal.favor

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Likes
import io.reactivex.Observable

class FavorModel {

    private var userId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.userId
        loader.apply()
    }

    /**
     * Passes the fixed arguments 0 and 100 with the user id.
     */
    internal fun queryTags(): Observable<Likes> {
        return Api.instance().service.queryFavorTags(
            userId, XAPP.instance().appKey, 0, 100
        )
            .compose(RxSchedulers.ts())
    }

    /**
     * tags is the comma-joined id string from FavorAdapter.getTags, and it may be empty.
     */
    internal fun commitTags(tags: String): Observable<BaseRes> {
        return Api.instance().service.commitTags(
            userId, tags, XAPP.instance().appKey
        ).compose(RxSchedulers.ts())
    }
}
