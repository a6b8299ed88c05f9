/*
 * Response extending BaseRes with an integer isFactor read from the JSON key factor.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class CkUser : BaseRes() {

    @SerializedName("factor")
    var isFactor = 0
}
