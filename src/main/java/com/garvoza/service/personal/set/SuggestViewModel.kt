/*
 * Submits feedback through SuggestModel and reports the outcome to the fragment through commitRes,
 * showing a toast in either case.
 */
package com.garvoza.service.personal.set

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly

class SuggestViewModel(application: Application) : BaseViewModel(application) {
    private val mModel = SuggestModel()
    internal val commitRes = MutableLiveData<Boolean>()
    internal fun commitSuggest(suggest: String) {
        // Success posts true, while any error is printed, has its NetDataUtil message toasted and
        // posts false. The subscription is added to mRxManager from BaseViewModel.
        val disposable = mModel.commitSuggest(suggest)
                .subscribe({
                    Toastly.e("提交成功")
                    commitRes.value = true
                }, {
                    it.printStackTrace()
                    Toastly.e(NetDataUtil.message(it))
                    commitRes.value = false
                })
        mRxManager.add(disposable)
    }
}
