/*
 * Loads the user's like tags and submits a chosen set through FavorModel, and exposes each outcome
 * as LiveData. Every call subscribes to the model's Observable and registers the subscription with
 * mRxManager. Both the success and the error branch write a value, so observers hear about
 * failures as well as results.
 */
package com.garvoza.service.personal.favor

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Likes

class FavorViewModel(application: Application) : BaseViewModel(application) {

    internal val mTags = MutableLiveData<List<Likes.Like>>()

    internal val mCommitRes = MutableLiveData<Boolean>()

    private val mModel = FavorModel()


    internal fun queryTags() {
        mRxManager.add(
            mModel.queryTags()
                .subscribe({
                    mTags.value = it.likes
                }, {
                    it.printStackTrace()
                    // A failed query posts null instead of keeping the previous list, so observers
                    // of mTags must handle a null list.
                    mTags.value = null
                })
        )
    }

    internal fun commitTags(tags: String) {
        mRxManager.add(
            mModel.commitTags(tags)
                .subscribe({
                    mCommitRes.value = true
                }, {
                    it.printStackTrace()
                    // The toast text is built from the error by NetDataUtil.message. Posting false
                    // afterwards lets the observer tell a failed commit from a successful one.
                    Toastly.e(NetDataUtil.message(it))
                    mCommitRes.value = false
                })
        )
    }
}
