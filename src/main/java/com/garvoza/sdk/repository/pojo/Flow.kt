/*
 * Response model holding a total count and a list of records, each with a cost, a type string and
 * a time as a Long.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Flow : BaseRes() {

    class Record {
        @SerializedName("cost")
        var cost: Double = 0.0

        @SerializedName("type")
        var type: String? = null

        @SerializedName("time")
        var time: Long = 0
    }

    @SerializedName("total")
    var total = 0

    @SerializedName("records")
    var records: List<Record>? = null
}
