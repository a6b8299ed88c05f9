/*
 * Collects Rx subscriptions so that clear disposes all of them together; the manager can still be
 * used after clear.
 */
package com.garvoza.sdk.devkit.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RxManager {

    private val mDisposables = CompositeDisposable()

    fun add(d: Disposable) {
        mDisposables.add(d)
    }

    fun clear() {
        mDisposables.clear()
    }
}
