/*
 * Starts payments; only WeChat does real work. wxPay copies the server's WXReq into a PayReq and
 * sends it, with the transaction in extData, and returns no outcome itself. When WeChat isn't
 * installed, it shows a toast and posts EventPay with resCode -1 right away.
 */
package com.garvoza.sdk.devkit.pay

import android.app.Activity
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 支付：微信走微信 SDK（结果由 EventPay 通知）；支付宝、银联无 SDK，直接以未支付结束
 */
class Payer {

    fun wxPay(activity: Activity, req: WXReq, transaction: String) {
        val api = WXAPIFactory.createWXAPI(activity, req.appId)
        if (!api.isWXAppInstalled) {
            Toastly.e("未安装微信")
            EventBus.getDefault().post(EventPay(transaction, -1))
            return
        }
        // The app id is registered before sendReq.
        api.registerApp(req.appId)
        val payReq = PayReq()
        payReq.appId = req.appId
        payReq.partnerId = req.mchId
        payReq.prepayId = req.preId
        payReq.packageValue = req.appPkg
        payReq.nonceStr = req.nonce
        payReq.timeStamp = req.appTs
        payReq.sign = req.appSign
        payReq.extData = transaction
        api.sendReq(payReq)
    }

    fun alipay(activity: Activity, payUrl: String?, listener: OnAlipayListener) {
        // Reports failure to the listener synchronously, without using payUrl.
        listener.payResult(false, "暂不支持支付宝支付")
    }

    fun unionPay(activity: Activity, tn: String?) {
        // Only shows a toast; no EventPay is posted.
        Toastly.e("暂不支持银联支付，支付失败")
    }

    interface OnAlipayListener {
        fun payResult(success: Boolean, resultStr: String)
    }
}
