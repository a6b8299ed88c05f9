/*
 * Parses a response that carries an order's GPS track. gpsPoints is null when the key is absent,
 * and each Point holds coordinates, a position timestamp and a status code read by their JSON
 * keys.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Pathway : BaseRes() {
    @SerializedName("gps_points")
    var gpsPoints: List<Point>? = null


    class Point {

        @SerializedName("order_id")
        var orderId: Long = 0

        /**
         * 纬度
         */
        @SerializedName("lat")
        var lat: Double = 0.0

        /**
         * 经度
         */
        @SerializedName("lng")
        var lng:Double = 0.0

        /**
         * 时间
         */
        @SerializedName("position_time")
        var time: Long = 0

        /**
         * 状态
         */
        @SerializedName("status")
        var status: Int = 0
    }
}
