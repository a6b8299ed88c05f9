/*
 * Shows the list of UsualSite.Address entries in a view through LiveData, and loads, updates and
 * deletes them through UsualModel's Rx streams. Each call subscribes at once and registers its
 * Disposable with the inherited mRxManager, so BaseViewModel.onCleared can clear any request still
 * running. Results are posted to mUsualAddress or mDeletePosition. Failures are printed, and
 * update and delete failures are also shown as a toast.
 */
package com.garvoza.sdk.address.usual

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.event.EventSite
import com.garvoza.sdk.repository.pojo.UsualSite

import org.greenrobot.eventbus.EventBus

class UsualViewModel(application: Application) : BaseViewModel(application) {

    internal val mUsualAddress = MutableLiveData<List<UsualSite.Address>>()
    /**
     * Holds the list position passed to deleteUsual, not the id, so the view can drop that row
     * once the delete succeeds.
     */
    internal val mDeletePosition = MutableLiveData<Int>()

    private val mModel = UsualModel()

    internal fun queryUsual() {
        val disposable = mModel.queryAddress()
            .subscribe({
                mUsualAddress.value = it.addresses
            }, {
                it.printStackTrace()
            })

        mRxManager.add(disposable)
    }

    internal fun updateUsual(type : Int, site: XLocation) {
        val disposable = mModel.updateAddress(type, site)
            .subscribe({
                // Type 2 reloads the whole list, while any other type only shows a toast. In both
                // cases an EventSite with the same type and location is then posted on the default
                // EventBus.
                if (type == 2) {
                    queryUsual()
                } else {
                    Toastly.i("设置成功")
                }
                val eventSite = EventSite()
                eventSite.type = type
                eventSite.loc = site
                EventBus.getDefault().post(eventSite)
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            })

        mRxManager.add(disposable)
    }

    internal fun deleteUsual(position: Int, id: Long) {
        val disposable = mModel.deleteAddress(id)
            .subscribe({
                mDeletePosition.value = position
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            })

        mRxManager.add(disposable)
    }

}
