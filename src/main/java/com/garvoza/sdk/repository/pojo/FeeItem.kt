/*
 * Holds one fee row as a title and a value, each paired with a color int and a float size, and can
 * be passed between Android components as a Parcelable.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

class FeeItem : Parcelable {
    var title: String? = null
    var value: String? = null
    var titleColor: Int = 0
    var valueColor: Int = 0
    var titleSize: Float = 0.toFloat()
    var valueSize: Float = 0.toFloat()

    constructor() {}

    /**
     * Restores fields in the order writeToParcel writes them: both strings, then both ints, then
     * both floats. Null strings come back as null.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        value = parcel.readString()
        titleColor = parcel.readInt()
        valueColor = parcel.readInt()
        titleSize = parcel.readFloat()
        valueSize = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
        parcel.writeInt(titleColor)
        parcel.writeInt(valueColor)
        parcel.writeFloat(titleSize)
        parcel.writeFloat(valueSize)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<FeeItem> {
        override fun createFromParcel(parcel: Parcel): FeeItem {
            return FeeItem(parcel)
        }

        override fun newArray(size: Int): Array<FeeItem?> {
            return arrayOfNulls(size)
        }
    }
}
