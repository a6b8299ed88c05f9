/*
 * Parses one string from the JSON key hash, null when absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Pic {
    @SerializedName("hash")
    var hashCode: String? = null
}
