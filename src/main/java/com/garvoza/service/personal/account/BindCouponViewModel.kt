/*
 * Runs a coupon bind through BindCouponModel and reports to the fragment through two LiveData
 * values: mState for progress and mBindResCode for the outcome.
 */
package com.garvoza.service.personal.account

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil

/**
 * 绑定优惠券
 */
class BindCouponViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = BindCouponModel()

    internal val mState = MutableLiveData<Int>()

    internal val mBindResCode = MutableLiveData<Int>()

    /** 绑定优惠券*/
    internal fun bindCoupon(code: Int, rule_no: String){
        mState.value = 1
        // mState always returns to 2 before the result code is posted. Success posts 1 whatever
        // the response body holds, and failure posts the error code from NetDataUtil.
        val disposable = mModel.bindCoupon(code, rule_no).subscribe(
                { res -> mState.value = 2; mBindResCode.setValue(1) }
        ) { e -> mState.value = 2; mBindResCode.setValue(NetDataUtil.errorCode(e)) }
        mRxManager.add(disposable)
    }
}
