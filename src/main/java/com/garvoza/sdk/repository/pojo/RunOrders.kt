/*
 * Parses a response carrying a nullable list of Order objects under "orders".
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class RunOrders : BaseRes() {
    @SerializedName("orders")
    var orders: ArrayList<Order>? = null
}
