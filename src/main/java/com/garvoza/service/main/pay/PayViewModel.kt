/*
 * Runs the payment request through PayModel and reports progress with mLoadingState (1 in flight,
 * 2 finished). Paid status is reported with mPayRes = 2, and PayActivity observes both values. The
 * returned PayInfo is passed to Payer for the chosen method. Each subscription goes into
 * mRxManager.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.pay.Payer
import com.garvoza.sdk.devkit.pay.WXReq
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class PayViewModel(application: Application) : BaseViewModel(application) {

    internal val mLoadingState: MutableLiveData<Int> = MutableLiveData()
    internal val mPayRes: MutableLiveData<Int> = MutableLiveData()

    /**
     * Each access asks the DAO again for a new LiveData from getUser().
     */
    internal val user: LiveData<User>
        get() = AppDatabase.getInstance().userDao().getUser()

    private val mModel = PayModel()

    internal fun pay(activity: Activity, orderId: Long, payType: String, orderType: String) {
        mLoadingState.value = 1
        // Holding the activity weakly lets it be collected while the request runs. At callback
        // time it becomes null if it was collected or is already destroyed.
        val ref = WeakReference(activity)
        val disposable = mModel.pay(orderId, payType, orderType)
            .subscribe(Consumer<PayInfo> {
                mLoadingState.value = 2
                // Loading is cleared before the SDK is launched, so the button stops spinning even
                // if no activity is left.
                handlePayInfo(ref.get()?.takeUnless { it.isDestroyed }, payType, it)
            }, Consumer<Throwable> {
                it.printStackTrace()
                mLoadingState.value = 2
                // Errors leave mPayRes untouched, and NetDataUtil supplies the toast text.
                Toastly.e(NetDataUtil.message(it))
            })
        mRxManager.add(disposable)
    }

    private fun handlePayInfo(activity: Activity?, payType: String, payInfo: PayInfo) {
        val payer = Payer()
        when (payType) {
            "weixin" -> {
                val wxReq = WXReq()
                wxReq.appId = payInfo.wechatInfo?.appId
                wxReq.mchId = payInfo.wechatInfo?.mchId
                wxReq.preId = payInfo.wechatInfo?.preId
                wxReq.appPkg = payInfo.wechatInfo?.appPkg
                wxReq.nonce = payInfo.wechatInfo?.nonce
                wxReq.appTs = payInfo.wechatInfo?.appTs
                wxReq.appSign = payInfo.wechatInfo?.appSign
                // With no live activity nothing is launched and no result is ever posted.
                activity?.let { payer.wxPay(it, wxReq, "wx_order_pay") }
            }
            "alipay" -> if (activity != null) payer.alipay(activity, payInfo.aliPayInfo?.payUrl,
                object : Payer.OnAlipayListener {
                    // Success marks the order paid. Failure only shows the SDK's message string.
                    override fun payResult(success: Boolean, resultStr: String) {
                        if (success) {
                            mPayRes.value = 2
                        } else {
                            Toastly.e(resultStr)
                        }
                    }
                })
            "unionpay" -> activity?.let { payer.unionPay(it, payInfo.unionInfo?.tn) }
            "sign" -> mPayRes.value = 2
            "balance" -> mPayRes.value = 2
        }
    }

}
