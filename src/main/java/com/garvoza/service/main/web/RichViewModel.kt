/*
 * Holds the data for the rich-text screens. It asks RichModel for content and exposes the HTML
 * through LiveData that the activities observe. Requests by id and by alias share one observer, so
 * both write to richTxt, while getYinsiText writes to yinsiText. Every subscription is added to
 * mRxManager from BaseViewModel. Errors are printed and shown as a toast, and they leave the
 * LiveData unchanged.
 */
package com.garvoza.service.main.web

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.sdk.repository.pojo.YinsiBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class RichViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = RichModel()

    internal val richTxt = MutableLiveData<String>()

    internal val yinsiText = MutableLiveData<String>()

    internal fun getRichTxtByAlias(alias: String) {
        mModel.getRichTxtByAlias(alias).subscribe(observer)
    }

    internal fun getRichTxtById(id: Long) {
        mModel.getRichTxtById(id).subscribe(observer)
    }

    /**
     * A property initialised at construction, so it exists before either request method can be
     * called.
     */
    private val observer = object : Observer<RichTxt> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            mRxManager.add(d)
        }

        override fun onNext(t: RichTxt) {
            // A response without a web part posts null, which the activity's observer ignores.
            richTxt.value = t.web?.html
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            Toastly.e(NetDataUtil.message(e))
        }
    }

    internal fun getYinsiText() {
        mModel.getYinsiText()
            .subscribe(object : Observer<YinsiBean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mRxManager.add(d)
                }

                override fun onNext(t: YinsiBean) {
                    // Only privacy_content is taken from the response.
                    yinsiText.value = t.privacy_content
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Toastly.e(NetDataUtil.message(e))
                }

            })
    }

}
