/*
 * Gson model for a tag and its rate; checked has no annotation, matches the key checked, and
 * defaults to false.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Tag {
    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("rate")
    var rate: String? = null

    var checked: Boolean = false
}
