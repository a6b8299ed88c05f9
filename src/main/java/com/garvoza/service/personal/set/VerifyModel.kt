/*
 * Builds the SMS code requests for the password-change flow. The phone number, and for checking
 * also the code, are AES-encrypted before being sent, and both requests carry the app key.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.SmsRes
import io.reactivex.Observable

class VerifyModel {

    internal fun getSmsCode(phone: String, country: String): Observable<SmsRes> {
        val key = XAPP.instance().appKey
        val loader = DataLoader.instance().begin()
        val companyId = loader.companyId
        loader.apply()
        // Requests a code for purpose changePassword, tagged with the company id from DataLoader.
        return Api.instance().service
                .getSmsCode(country, AesUtil.aesEncrypt(phone),
                        companyId, key, "changePassword")
                .compose(RxSchedulers.ts())
    }

    /**
     * Unlike getSmsCode, this sends no company id, and the purpose type comes from the caller.
     */
    internal fun checkCode(phone: String, country: String, code: String, type: String): Observable<BaseRes> {
        val key = XAPP.instance().appKey
        return Api.instance().service
                .checkCode(country, AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(code), type, key)
                .compose(RxSchedulers.ts())
    }
}
