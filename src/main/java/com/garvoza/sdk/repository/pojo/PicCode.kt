/*
 * Parses a response whose data key holds one nullable string.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class PicCode : BaseRes() {

    @SerializedName("data")
    var data: String? = null
}
