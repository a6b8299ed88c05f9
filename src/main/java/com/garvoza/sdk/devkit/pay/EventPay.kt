package com.garvoza.sdk.devkit.pay

/**
 * 微信支付结果，resCode == 1 为成功
 */
class EventPay(val transaction: String?, val resCode: Int)
