/*
 * Response extending BaseRes with an optional budgetFee object parsed as Fee. Fee is Parcelable
 * and holds start price, rule text from memo, total and minimum cost.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Budget : BaseRes() {

    class Fee() : Parcelable {

        @SerializedName("startPrice")
        var startPrice = 0.toFloat()
        /**
         * The JSON key memo fills rule.
         */
        @SerializedName("memo")
        var rule: String? = null
        @SerializedName("total")
        var total = 0.toFloat()
        @SerializedName("min_cost")
        var minCost = 0.toFloat()

        /**
         * Reads float, string, float, float in exactly the order writeToParcel writes them;
         * swapping any two steps on one side breaks every later field.
         */
        constructor(parcel: Parcel) : this() {
            startPrice = parcel.readFloat()
            rule = parcel.readString()
            total = parcel.readFloat()
            minCost = parcel.readFloat()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(startPrice)
            parcel.writeString(rule)
            parcel.writeFloat(total)
            parcel.writeFloat(minCost)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion named CREATOR supplies the static CREATOR field the Parcelable contract
         * requires; newArray returns an array of nulls.
         */
        companion object CREATOR : Parcelable.Creator<Fee> {
            override fun createFromParcel(parcel: Parcel): Fee {
                return Fee(parcel)
            }

            override fun newArray(size: Int): Array<Fee?> {
                return arrayOfNulls(size)
            }
        }
    }

    @SerializedName("budgetFee")
    var fee: Fee? = null
}
