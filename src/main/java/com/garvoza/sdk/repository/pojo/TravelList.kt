/*
 * Parses trip lists grouped as running, finished, cancelled and unpaid, each list paired with its
 * own total count.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * Totals are read independently of the lists, so a total may differ from its list's size; the key
 * finnishTotal keeps its spelling.
 */
class TravelList : BaseRes() {
    //进行中的行程
    @SerializedName("runOrders")
    var runOrders: List<Order>? = null

    //进行中的行程
    @SerializedName("runTotal")
    var runTotal: Int = 0

    //已完成及未支付的行程
    @SerializedName("finishOrders")
    var finishOrders: List<Order>? = null
    //已完成及未支付的行程
    @SerializedName("finnishTotal")
    var finnishTotal: Int = 0

    //已取消
    @SerializedName("cancelOrders")
    var cancelOrders: List<Order>? = null
    //已取消
    @SerializedName("cancelTotal")
    var cancelTotal: Int = 0

    //未支付的行程
    @SerializedName("unpaidOrders")
    var unpaidOrders: List<Order>? = null
    //未支付的行程
    @SerializedName("unpaidTotal")
    var unpaidTotal: Int = 0
}
