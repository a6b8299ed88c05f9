/*
 * Holds one nullable payment URL, read from the JSON key ali_app_url.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class AliPayInfo {

    @SerializedName("ali_app_url")
    var payUrl: String? = null
}
