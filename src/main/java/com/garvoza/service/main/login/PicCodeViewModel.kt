/*
 * Keeps the flow's LoginData and runs the picture-code fetch and the code check, publishing
 * results as LiveData for the fragment. Each subscription is handed to mRxManager.
 */
package com.garvoza.service.main.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.security.AesUtil

class PicCodeViewModel(application: Application) : BaseViewModel(application) {

    internal val mPicCode = MutableLiveData<String>()
    internal val mPicRes = MutableLiveData<Int>()
    /**
     * This must be set before getPicCode or checkCode runs, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var loginData: LoginData

    internal fun getPicCode() {
        val disposable = LoginModel.getPicCode(loginData.phone)
                .subscribe({
                    // The picture data arrives encrypted and is decrypted before it is published.
                    mPicCode.value = AesUtil.aesDecrypt(it.data)
                }, GetPicCodeErrorConsumer)
        mRxManager.add(disposable)
    }

    internal fun checkCode(code: String) {
        val disposable = LoginModel.checkCode(loginData.phone, loginData.country, code, "pic")
                .subscribe({
                    // The constant 1 only signals that the check passed.
                    mPicRes.value = 1
                }, CheckCodeErrorConsumer)
        mRxManager.add(disposable)
    }
}
