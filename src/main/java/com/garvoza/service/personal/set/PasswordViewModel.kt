/*
 * Reads the user's phone once, when the view model is created, and sends password changes for that
 * phone through PasswordModel. Success sets modifyRes to true for the fragment to observe, and
 * failure shows a toast.
 */
package com.garvoza.service.personal.set

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader

class PasswordViewModel(application: Application) : BaseViewModel(application) {
    private val mModel = PasswordModel()
    internal val modifyRes = MutableLiveData<Boolean>()

    /**
     * Assigned only in init from DataLoader's userPhone, so later changes to the stored phone are
     * not seen.
     */
    private val phone: String

    init {
        DataLoader.instance().begin().apply {
            phone = this.userPhone
            this.apply()
        }
    }

    internal fun modifyPassword(password: String) {
        val disposable = mModel.modifyPs(phone, password)
                .subscribe({
                    // LiveData.value must be set on the main thread.
                    modifyRes.value = (true)
                }, {
                    it.printStackTrace()
                    // The toast text comes from NetDataUtil.message for the error; no false is
                    // posted to modifyRes.
                    Toastly.e(NetDataUtil.message(it))
                })
        // Stored in the inherited mRxManager so that BaseViewModel can manage the request's
        // subscription.
        mRxManager.add(disposable)
    }

}
