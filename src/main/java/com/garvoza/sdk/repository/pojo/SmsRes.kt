/*
 * Parses a response whose "times" value fills downTime, with a default of zero.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class SmsRes : BaseRes() {

    @SerializedName("times")
    var downTime: Int = 0
}
