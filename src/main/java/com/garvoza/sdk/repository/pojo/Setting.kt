/*
 * Maps four passenger_money amounts as Float and two book_change time bounds as Int.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class Setting {
    @SerializedName("passenger_money_1")
    var payMoney1: Float = 0.toFloat()
    @SerializedName("passenger_money_2")
    var payMoney2: Float = 0.toFloat()
    @SerializedName("passenger_money_3")
    var payMoney3: Float = 0.toFloat()
    @SerializedName("passenger_money_4")
    var payMoney4: Float = 0.toFloat()
    /**
     * Start and end bounds are plain Ints; nothing here checks that start precedes end.
     */
    @SerializedName("book_change_start_time")
    var bookChangeStartTime: Int = 0
    @SerializedName("book_change_end_time")
    var bookChangeEndTime: Int = 0
}
