/*
 * Response wrapping one order and its fee, each nullable and filled from its own key.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class OneOrder : BaseRes() {
    @SerializedName(value = "orderFee")
    var orderFee: OrderFee? = null
    @SerializedName(value = "order")
    var order: Order? = null
}
