/*
 * Checks the typed password through LoginModel and reports the next step in mLoginRes, which
 * InputPsFragment observes. checkPs runs first. On success with loginData.isFactor set, it stores
 * the password, sets fromInputPS to 1 and posts 2. Otherwise it calls login, which posts 1 when it
 * succeeds. Each subscription is handed to mRxManager from BaseViewModel.
 */
package com.garvoza.service.main.login

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly

class InputPsViewModel(application: Application) : BaseViewModel(application) {
    internal val mLoginRes = MutableLiveData<Int>()
    internal lateinit var loginData: LoginData
    private fun login(password: String) {
        var disposable = LoginModel.login(loginData.phone, password)
                .subscribe({
                    mLoginRes.value = 1
                }, {
                    it.printStackTrace()
                    // Error code 20051 gets a fixed toast text, and any other error shows the
                    // message NetDataUtil extracts.
                    if (NetDataUtil.errorCode(it) == 20051) {
                        Toastly.e("账号或密码不正确")
                    } else {
                        Toastly.e(NetDataUtil.message(it))
                    }
                })
        mRxManager.add(disposable)
    }

    @SuppressLint("CheckResult")
    internal fun checkPs(password: String) {
        var disposable = LoginModel.checkPs(loginData.phone, password).subscribe({
            // For example, with isFactor true, a correct password posts 2 and no login call is
            // made here.
            if (loginData.isFactor) {
                loginData.fromInputPS = 1
                loginData.password = password
                mLoginRes.value = 2
            } else {
                login(password)
            }
        }, {
            it.printStackTrace()
            // Here the fixed text is tied to code 20048, not the 20051 used by login.
            if (NetDataUtil.errorCode(it) == 20048) {
                Toastly.e("账号或密码不正确")
            } else {
                Toastly.e(NetDataUtil.message(it))
            }
        })
        mRxManager.add(disposable)

    }
}
