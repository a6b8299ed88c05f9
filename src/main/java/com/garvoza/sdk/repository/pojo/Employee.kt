/*
 * Plain Gson model of one employee: names and ids, a numeric status, a distance and a latitude and
 * longitude pair. Each field defaults to null or zero when its key is absent, so a missing
 * position reads as 0.0, 0.0.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

/**
 * 司机的基本信息
 *
 */

class Employee {
    @SerializedName(value = "employ_name")
    var employName: String? = null
    @SerializedName(value = "employ_phone")
    var employPhone: String? = null
    @SerializedName(value = "employ_id")
    var employId: Long = 0
    @SerializedName(value = "employ_company_id")
    var employCompanyId: Long = 0
    @SerializedName(value = "status")
    var status: Int = 0 // 0 : 整备 1 : 空闲  2 : 繁忙
    @SerializedName(value = "distance")
    var distance: Double = 0.toDouble()
    @SerializedName(value = "lat")
    var lat: Double = 0.toDouble()
    @SerializedName(value = "lng")
    var lng: Double = 0.toDouble()
}
