/*
 * Builds the RxJava network calls for the account screen. putInfo saves the profile: if a local
 * avatar file exists, it uploads that file first and chains the returned picture key into the
 * profile update; otherwise it reuses the current avatar's path. The user passed to putInfo is
 * stored for uploadInfo. The query and logout calls read the user id from DataLoader on their own.
 */
package com.garvoza.service.personal.account

import android.text.TextUtils
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Pic
import com.garvoza.sdk.repository.pojo.ShowLogOut
import com.garvoza.service.main.util.EMUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AccountModel {

    /**
     * Set by putInfo and read by uploadInfo, so uploadInfo is only valid after putInfo has run.
     */
    private lateinit var user: User

    fun putInfo(user: User, avatar: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?): Observable<BaseRes> {
        this.user = user
        // A null, empty or missing path skips the upload and falls through to reuse the stored
        // avatar.
        if (!TextUtils.isEmpty(avatar)) {
            val imgFile = File(avatar)
            if (imgFile.exists()) {
                val requestBody = RequestBody.create(MediaType.parse("image/jpg"), imgFile)
                // A null upload token is sent as an empty string, not left out.
                val token = RequestBody.create(MediaType.parse("multipart/form-data"), user.qiniuToken
                        ?: "")
                val body = MultipartBody.Part.createFormData("file", imgFile.name, requestBody)
                return Api.instance().service
                        .uploadPic(XAPP.instance().hostUpPic, token, body)
                        .subscribeOn(Schedulers.io())
                        .flatMap { it: Pic ->
                            uploadInfo(it.hashCode, name, gender, urgentName, urgentPhone)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        // hostPic is treated as a regex and every match is removed. For example, host prefix H
        // plus key k leaves just k. Regex characters such as '.' in the host match any character.
        val substring = user.userAvatar?.replace(XAPP.instance().hostPic.toRegex(), "")
        return uploadInfo(substring, name, gender, urgentName, urgentPhone)
    }


    private fun uploadInfo(avatar: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?): Observable<BaseRes> {
        return Api.instance().service
                .putInfo(user.userId!!, XAPP.instance().appKey, user.version, avatar, name, gender, urgentName, urgentPhone)
                .compose(RxSchedulers.ts())
    }


    fun queryUser(): Observable<User> {
        // The id is read between begin and apply on the DataLoader, in that order.
        val loader = DataLoader.instance().begin()
        val userId = loader.userId
        loader.apply()
        return Api.instance().service.queryUserInfo(userId, XAPP.instance().appKey)
                .compose(EMUtil.passenger2User())
    }

    fun logoutConfig(): Observable<ShowLogOut>{
        return Api.instance().service.logoutConfig(XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    fun logoutAccount(): Observable<BaseRes>{
        val loader = DataLoader.instance().begin()
        val userId = loader.userId
        loader.apply()
        return Api.instance().service.logoutAccount(XAPP.instance().appKey, userId)
                .compose(RxSchedulers.ts())
    }


}
