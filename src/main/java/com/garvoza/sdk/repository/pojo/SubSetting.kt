/*
 * Plain Gson model, not a BaseRes, pairing business_type with a sub_json string.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class SubSetting {
    @SerializedName("business_type")
    var businessType: String? = null

    @SerializedName("sub_json")
    var subJson: String? = null
}
