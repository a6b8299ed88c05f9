/*
 * Starts two independent loads from RecommendModel and publishes each result into its own LiveData
 * for an observing screen. Both subscriptions are handed to mRxManager from BaseViewModel. Only a
 * failure of the share-content load is shown to the user as a toast; a failure of the relation
 * query is only printed.
 */
package com.garvoza.service.personal.recommend

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.MyAward

class RecommendViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: RecommendModel = RecommendModel()

    internal val mShareData: MutableLiveData<ShareContent> = MutableLiveData()

    internal val myAward: MutableLiveData<MyAward> = MutableLiveData()


    /**
     * Each call subscribes again, so repeated calls add more disposables to mRxManager instead of
     * replacing the earlier ones.
     */
    internal fun loadInfo() {
        var d = mModel.loadData()
            .subscribe({
                mShareData.value = it
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            })
        mRxManager.add(d)

        d = mModel.queryRelation()
            .subscribe({
                myAward.value = it
            }, {
                it.printStackTrace()
            })
        mRxManager.add(d)
    }
}
