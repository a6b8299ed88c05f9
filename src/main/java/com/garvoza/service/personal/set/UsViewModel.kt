/*
 * Loads the about-us content through UsModel and exposes only its web part as LiveData for
 * UsFragment. Failures are printed and shown as an error toast, and nothing is posted to us.
 */
package com.garvoza.service.personal.set

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.RichTxt

/**
 * 关于我们 ViewModel层
 */
class UsViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = UsModel()

    internal val us = MutableLiveData<RichTxt.Web>()

    internal fun getUs() {
        val disposable = mModel.richTxtByAlias
                .subscribe(
                        { res -> this.us.value = res.web },
                        { error ->
                            error.printStackTrace()
                            Toastly.e(NetDataUtil.message(error))
                        })
        // The subscription is handed to mRxManager so its lifetime is managed with the view model.
        mRxManager.add(disposable)
    }

}
