/*
 * Server-sent WeChat payment fields. Payer.wxPay copies each one into the matching PayReq field,
 * nulls included.
 */
package com.garvoza.sdk.devkit.pay

/**
 * 服务端下发的微信支付参数
 */
class WXReq {
    var appId: String? = null
    var mchId: String? = null
    var preId: String? = null
    var appPkg: String? = null
    var nonce: String? = null
    var appTs: String? = null
    var appSign: String? = null
}
