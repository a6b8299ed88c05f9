/*
 * Response model for saved places. Each Address has an id, a type code, coordinates and two
 * strings; the key address fills name and the key detail fills address, so the property names are
 * swapped against the JSON.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class UsualSite : BaseRes() {

    class Address {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("address_type")
        var type: Int = 0 // 0 家, 1 公司, 2 其他

        @SerializedName("lat")
        var lat: Double = 0.0

        @SerializedName("lng")
        var lng: Double = 0.0

        @SerializedName("address")
        var name: String? = null

        @SerializedName("detail")
        var address: String? = null
    }

    @SerializedName("addresses")
    var addresses: List<Address>? = null
}
