/*
 * Gson response model for a list of city or area addresses: each Address maps snake_case JSON keys
 * to its fields, while pinYin has no annotation and so matches the key pinYin.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class CompanyAddress : BaseRes() {

    class Address {
        @SerializedName("city_code")
        var cityCode: String? = null

        @SerializedName("ad_code")
        var adCode: String? = null

        @SerializedName("city_name")
        var cityName: String? = null

        @SerializedName("area_name")
        var areaName: String? = null

        var pinYin: String? = null
    }

    @SerializedName("address")
    var address: List<Address>? = null
}
