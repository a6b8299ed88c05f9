/*
 * Response model holding a single url string, null when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class ShareData : BaseRes() {

    @SerializedName("url")
    var url: String? = null
}
