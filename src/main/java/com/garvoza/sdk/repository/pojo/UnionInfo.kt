/*
 * Holds one nullable string, tn, read from the key un_app_tn.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class UnionInfo {
    @SerializedName("un_app_tn")
    var tn: String? = null
}
