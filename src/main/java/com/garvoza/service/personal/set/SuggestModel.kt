/*
 * Builds the feedback request from the stored user phone, id, name and company id plus the app
 * key, and returns the call with RxSchedulers.ts() applied. The stored values are read between
 * begin and apply.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader

import io.reactivex.Observable

class SuggestModel {
    internal fun commitSuggest(suggest: String): Observable<BaseRes> {
        val loader = DataLoader.instance().begin()
        val userPhone = loader.userPhone
        val companyId = loader.companyId
        val userId = loader.userId
        val userName = loader.userName
        loader.apply()
        return Api.instance().service.feedback(userPhone, userId, userName, companyId, XAPP.instance().appKey, suggest, 1).compose(RxSchedulers.ts())
    }
}
