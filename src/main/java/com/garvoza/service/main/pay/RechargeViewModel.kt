/*
 * Runs a recharge request and turns the returned PayInfo into a call to the matching Payer
 * channel, publishing progress and success through LiveData the activity observes. The activity is
 * held only weakly and dropped once destroyed, so a late response launches no payment. Each
 * subscription goes into mRxManager.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.pay.Payer
import com.garvoza.sdk.devkit.pay.WXReq
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class RechargeViewModel(application: Application) : BaseViewModel(application){

    // 1 = request started, 2 = request finished
    internal val mLoadingState = MutableLiveData<Int>()
    // 2 = payment succeeded
    internal val mPayRes = MutableLiveData<Int>()
    private val rechargeModel = RechargeModel()

    internal fun recharge(activity:Activity,money : Float, payType : String){
        mLoadingState.value = 1
        val ref = WeakReference(activity)
        val d = rechargeModel.recharge(money , payType).subscribe(Consumer{
            // Both the success and failure paths reset the loading state to 2 before anything
            // else.
            mLoadingState.value = 2
            handlePayInfo(ref.get()?.takeUnless { it.isDestroyed } ,payType, it)
        }, Consumer{
            mLoadingState.value = 2
            Toastly.e(NetDataUtil.message(it))
        })
        mRxManager.add(d)
    }

    /**
     * A null activity launches no channel, and an unknown payType does nothing. WeChat reports
     * back through EventBus to the activity, so only the Alipay branch sets mPayRes here.
     */
    private fun handlePayInfo(activity: Activity?,payType: String ,payInfo: PayInfo){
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
                // The "wx_recharge" tag is what RechargeActivity.onWxRechargeResult matches.
                activity?.let { payer.wxPay(it, wxReq, "wx_recharge") }
            }
            "alipay" -> {
                if (activity != null) payer.alipay(activity, payInfo.aliPayInfo?.payUrl, object :
                    Payer.OnAlipayListener {
                    override fun payResult(succeed: Boolean, resultStr: String) {
                        if (succeed) {
                            mPayRes.value = 2
                        } else {
                            Toastly.e(resultStr)
                        }
                    }
                })
            }
            "unionpay" -> {
                activity?.let { payer.unionPay(it, payInfo.unionInfo?.tn) }
            }
        }
    }
}
