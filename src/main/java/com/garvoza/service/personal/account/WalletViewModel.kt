/*
 * Runs the wallet query for WalletFragment and publishes each result through walletInfo.
 */
package com.garvoza.service.personal.account

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Wallet

/**
 * 钱包
 */
class WalletViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = WalletModel()

    internal val walletInfo = MutableLiveData<Wallet>()

    internal fun queryWallet() {
        val disposable = mModel.walletInfo().subscribe({
            walletInfo.value = it
        }, {
            it.printStackTrace()
            Toastly.e(NetDataUtil.message(it))
        })
        mRxManager.add(disposable)
    }
}
