/*
 * Each method builds one request on Api.instance().service, passes XAPP's appKey, and returns a
 * cold Observable, so nothing is sent until a caller subscribes. The check and code calls compose
 * RxSchedulers.ts(). login and register instead compose EMUtil.passenger2User() to yield a User,
 * and modifyAndLogin chains a password change into login.
 */
package com.garvoza.service.main.login

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.CkUser
import com.garvoza.sdk.repository.pojo.PicCode
import com.garvoza.sdk.repository.pojo.SmsRes
import com.garvoza.service.main.util.EMUtil
import io.reactivex.Observable

/**
 * 登录注册请求；手机号、验证码、密码经 AES 加密，登录注册成功后保存乘客
 */
object LoginModel {

    fun checkUser(phone: String): Observable<CkUser> {
        return Api.instance().service
                .checkUser(AesUtil.aesEncrypt(phone), XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    fun getSmsCode(phone: String, country: String): Observable<SmsRes> {
        // Requires DataLoader to yield a company id. A null result throws NullPointerException
        // from !! when this method is called, before any Observable exists.
        return Api.instance().service
                .getSmsCode(country, AesUtil.aesEncrypt(phone), DataLoader.instance().begin { companyId }!!,
                        XAPP.instance().appKey, "login")
                .compose(RxSchedulers.ts())
    }

    /**
     * codeType is passed through as given, unlike getSmsCode, which always sends the literal
     * "login".
     */
    fun checkCode(phone: String, country: String, code: String, codeType: String): Observable<BaseRes> {
        return Api.instance().service
                .checkCode(country, AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(code), codeType, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    fun getPicCode(phone: String): Observable<PicCode> {
        return Api.instance().service
                .getPicCode(AesUtil.aesEncrypt(phone), XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    fun checkPs(phone: String, password: String): Observable<BaseRes> {
        return Api.instance().service
                .checkPs(AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(password), XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    /**
     * password is optional: when it is null, null is sent in its place instead of an encrypted
     * value.
     */
    fun login(phone: String, password: String?): Observable<User> {
        return Api.instance().service
                .login(AesUtil.aesEncrypt(phone), XAPP.instance().appKey, password?.let { AesUtil.aesEncrypt(it) })
                .compose(EMUtil.passenger2User())
    }

    fun register(phone: String, country: String, password: String?): Observable<User> {
        // Reads the company id and name in one begin call; a null result throws at once, before
        // any request is built.
        val company = DataLoader.instance().begin { companyId to companyName }!!
        return Api.instance().service
                .register(password?.let { AesUtil.aesEncrypt(it) }, AesUtil.aesEncrypt(phone), XAPP.instance().appKey,
                        country, company.first, company.second, "app")
                .compose(EMUtil.passenger2User())
    }

    /**
     * Parameter order is password then phone, the reverse of checkPs. flatMap starts login only
     * after modifyPs emits, and an error from either request ends the returned stream with that
     * error.
     */
    fun modifyAndLogin(password: String, phone: String): Observable<User> {
        return Api.instance().service
                .modifyPs(AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(password), XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
                .flatMap { login(phone, password) }
    }
}
