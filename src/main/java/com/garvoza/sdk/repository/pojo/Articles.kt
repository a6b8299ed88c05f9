/*
 * Gson response carrying an articles list of id and title pairs. The list stays null when the JSON
 * has no articles key.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Articles : BaseRes() {

    class Article {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("title")
        var title: String? = null
    }

    @SerializedName("articles")
    var articles: List<Article>? = null
}
