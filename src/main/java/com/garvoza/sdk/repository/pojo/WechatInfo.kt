/*
 * Carries seven WeChat values, all nullable strings under wx_ prefixed keys, including the
 * timestamp appTs kept as text rather than a number.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class WechatInfo {
    @SerializedName("wx_app_id")
    var appId: String? = null
    @SerializedName("wx_app_nonce")
    var nonce: String? = null
    @SerializedName("wx_mch_id")
    var mchId: String? = null
    @SerializedName("wx_pre_id")
    var preId: String? = null
    @SerializedName("wx_app_ts")
    var appTs: String? = null
    @SerializedName("wx_app_pkg")
    var appPkg: String? = null
    @SerializedName("wx_app_sign")
    var appSign: String? = null
}
