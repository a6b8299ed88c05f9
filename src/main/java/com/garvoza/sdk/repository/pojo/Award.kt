/*
 * Parcelable award record with a timestamp, phone and money, read from the JSON keys created,
 * phone and money. The parcel constructor and writeToParcel must stay in step.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Award() : Parcelable {

    @SerializedName("created")
    var time: Long = 0
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("money")
    var money: Float = 0.toFloat()

    /**
     * Reads long, string, float in the same order writeToParcel writes them; reordering either
     * side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        time = parcel.readLong()
        phone = parcel.readString()
        money = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(time)
        parcel.writeString(phone)
        parcel.writeFloat(money)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable contract
     * requires; newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<Award> {
        override fun createFromParcel(parcel: Parcel): Award {
            return Award(parcel)
        }

        override fun newArray(size: Int): Array<Award?> {
            return arrayOfNulls(size)
        }
    }

}
