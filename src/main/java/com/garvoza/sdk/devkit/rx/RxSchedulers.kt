/*
 * Shared transformer that runs upstream work on the io scheduler, delivers results on the main
 * thread, and turns failed BaseRes replies into errors.
 */
package com.garvoza.sdk.devkit.rx

import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    /**
     * io 线程请求，主线程回调；code != 1 的返回转为 NetException
     */
    @JvmStatic
    fun <T> ts(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .map {
                // Values that aren't BaseRes pass through unchecked. Throwing here ends the stream
                // with onError carrying a NetException.
                if (it is BaseRes && it.code != 1) throw NetException(it)
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
