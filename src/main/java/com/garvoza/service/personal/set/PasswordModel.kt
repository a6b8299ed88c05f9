/*
 * Builds the password-change request. The phone and new password are each passed through
 * AesUtil.aesEncrypt, then sent with the app key, and RxSchedulers.ts() is applied.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api

import io.reactivex.Observable

class PasswordModel {

    internal fun modifyPs(_phone: String, _password: String): Observable<BaseRes> {
        val phone = AesUtil.aesEncrypt(_phone)
        val password = AesUtil.aesEncrypt(_password)
        return Api.instance().service
                .modifyPs(phone, password, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

}
