/*
 * Fetches the current user's wallet from the API with the app key, composed with
 * RxSchedulers.ts().
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Wallet
import io.reactivex.Observable

class WalletModel {

    fun walletInfo(): Observable<Wallet> {
        // Unlike FlowModel, the user id is read again on every call.
        var userId = 0L
        DataLoader.instance().begin().also {
            userId = it.userId
        }.apply()

        return Api.instance().service.wallet(userId, XAPP.instance().appKey)
            .compose(RxSchedulers.ts())
    }
}
