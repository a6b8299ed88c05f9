/*
 * Base ViewModel that owns an RxManager for subclasses to add subscriptions to. onCleared clears
 * the RxManager before the superclass teardown, so those subscriptions end along with the
 * ViewModel.
 */
package com.garvoza.sdk.devkit.app

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.garvoza.sdk.devkit.rx.RxManager

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    protected val mRxManager = RxManager()

    override fun onCleared() {
        mRxManager.clear()
        super.onCleared()
    }

}
