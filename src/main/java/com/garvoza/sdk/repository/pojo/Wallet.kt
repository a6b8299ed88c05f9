/*
 * Parses a balance response whose customerPreSave object holds two balances and the owning company
 * and passenger.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Wallet : BaseRes() {

    @SerializedName("customerPreSave")
    var money: Money? = null

    class Money {
        @SerializedName("non_present_balance")
        var notPresentBalance: Double = 0.toDouble()//充值余额

        @SerializedName("present_balance")
        var presentBalance: Double = 0.toDouble()//赠送余额

        @SerializedName("company_id")
        var companyId: Long = 0
        @SerializedName("customer_id")
        var passengerId: Long = 0
        @SerializedName("customer_name")
        var passengerName: String? = null

        /**
         * Sums both balances, e.g. present 5.0 plus non-present 20.0 gives 25.0, with Double
         * rounding.
         */
        fun balance() = presentBalance + notPresentBalance
    }
}
