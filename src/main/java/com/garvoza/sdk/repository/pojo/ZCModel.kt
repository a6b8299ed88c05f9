/*
 * Describes a selectable vehicle model: sort order, name, id, picture and its nested charging rule
 * under "charging".
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class ZCModel {

    @SerializedName("sort")
    var sort: Int = 0
    @SerializedName("name")
    var carName: String? = null
    @SerializedName("id")
    var carId: Long = 0

    @SerializedName("picture")
    var pic: String? = null

    @SerializedName("charging")
    var fee: ZCFee? = null
}
