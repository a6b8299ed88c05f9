/*
 * Parses a payment response that may hold union, WeChat and Alipay results; any absent key leaves
 * its field null.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class PayInfo : BaseRes() {

    @SerializedName("unionResult")
    var unionInfo: UnionInfo? = null

    @SerializedName("weixinResult")
    var wechatInfo:WechatInfo? = null

    @SerializedName("aliPayResult")
    var aliPayInfo: AliPayInfo? = null
}
