/*
 * Parses system settings: four passenger_money Float amounts nested under "system", plus package
 * permission and pay channel strings.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class SysInfo : BaseRes() {
    @SerializedName("system")
    var sys: Sys? = null

    @SerializedName("package_permission")
    var packagePermission: String? = null

    @SerializedName("passenger_pay_channel")
    var payChannel: String? = null

    /**
     * Reads the same passenger_money_1 to 4 keys as Setting, as money1 to money4.
     */
    class Sys {
        @SerializedName("passenger_money_1")
        var money1: Float = 0.toFloat()
        @SerializedName("passenger_money_2")
        var money2: Float = 0.toFloat()
        @SerializedName("passenger_money_3")
        var money3: Float = 0.toFloat()
        @SerializedName("passenger_money_4")
        var money4: Float = 0.toFloat()
    }
}
