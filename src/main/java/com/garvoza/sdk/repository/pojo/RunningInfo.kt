/*
 * Holds a running trip's live figures from PascalCase JSON keys: order, mileage, amounts, drive
 * and wait times with their fees, and position.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class RunningInfo {
    @SerializedName("OrderId")
    var orderid: Long = 0
    @SerializedName("OrderType")
    var ordertype: String? = null
    /**
     * Key and property keep the spelling "Mileges"; any numeric key missing from the JSON leaves
     * its zero default.
     */
    @SerializedName("Mileges")
    var mileges: Double = 0.toDouble()
    @SerializedName("TotalAmount")
    var totalamount: Double = 0.toDouble()
    @SerializedName("StartPrice")
    var startprice: Double = 0.toDouble()
    @SerializedName("DriverTime")
    var drivertime: Int = 0
    @SerializedName("WaitTime")
    var waittime: Int = 0
    @SerializedName("DriveTimeCost")
    var drivetimecost: Double = 0.toDouble()
    @SerializedName("WaitTimeFee")
    var waittimefee: Double = 0.toDouble()
    @SerializedName("MileageCost")
    var mileageCost: Double = 0.toDouble()
    @SerializedName("Lng")
    var lng: Double = 0.toDouble()
    @SerializedName("Lat")
    var lat: Double = 0.toDouble()
}
