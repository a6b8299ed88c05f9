/*
 * Response model wrapping the tags array as a nullable Tag list.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Tags : BaseRes() {

    @SerializedName("tags")
    var tags: List<Tag>? = null
}
