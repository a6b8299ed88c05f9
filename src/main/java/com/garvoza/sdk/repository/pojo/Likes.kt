/*
 * Response model with a list of Like items; each Like keeps is_choose in a private Int that starts
 * at 2 until JSON or setChoose replaces it.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Likes : BaseRes() {

    class Like {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("text")
        var text: String? = null

        @SerializedName("is_choose")
        private var choose: Int = 2

        fun isChoose(): Int = choose

        fun setChoose(v: Int) {
            choose = v
        }
    }

    @SerializedName("likes")
    var likes: List<Like>? = null
}
