/*
 * Sends the chosen password as either a registration or a modify-and-login, picked by
 * LoginData.code, and publishes success on mLoginRes. Errors go to RegisterOrModifyErrorConsumer.
 */
package com.garvoza.service.main.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel

class SetPsViewModel(application: Application) : BaseViewModel(application) {

    internal val mLoginRes = MutableLiveData<Int>()

    /**
     * This must be set before registerOrModify runs.
     */
    internal lateinit var loginData: LoginData

    internal fun registerOrModify(password: String) {
        // 30044: the account does not exist yet, so register instead of modifying
        val disposable = if (loginData.code == 30044) {
            // Registration needs the country, but the modify call sends only the password and the
            // phone.
            LoginModel.register(loginData.phone, loginData.country, password)
        } else {
            LoginModel.modifyAndLogin(password, loginData.phone)
        }.subscribe({
            // The constant 1 just tells the fragment that the call succeeded.
            mLoginRes.value = 1
        }, RegisterOrModifyErrorConsumer)
        mRxManager.add(disposable)
    }

}
