/*
 * Response extending BaseRes with a total count and an optional list of Active entries. Each entry
 * is mapped from snake_case JSON keys via SerializedName: time range, images, id, display
 * location, sort order, service type and link.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Actives : BaseRes() {

    class Active {

        @SerializedName("begin_time")
        var beginTime: Long = 0

        @SerializedName("business_image")
        var businessImg: String? = null

        @SerializedName("center_image")
        var centerImg: String? = null

        @SerializedName("end_time")
        var endTime: Long = 0

        @SerializedName("id")
        var id: Long = 0

        @SerializedName("show_location")
        var showLocation = 0

        @SerializedName("sort")
        var sort = 0

        /**
         * The JSON key service_type fills type, not a field named after the key.
         */
        @SerializedName("service_type")
        var type = 0

        /**
         * The JSON key address fills url.
         */
        @SerializedName("address")
        var url: String? = null
    }

    @SerializedName("total")
    var total = 0

    @SerializedName("active")
    var activeList: List<Active>? = null
}
