/*
 * Location with coordinates and optional address and region fields, made Parcelable so it can
 * travel in Intents or Bundles.
 */
package com.garvoza.sdk.devkit.lbs

import android.os.Parcel
import android.os.Parcelable

class XLocation(
        var latitude: Double,
        var longitude: Double,
        var adrName: String? = null,
        var adrDetail: String? = null,
        var adCode: String? = null,
        var cityCode: String? = null,
        var city: String? = null
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other scrambles the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(adrName)
        dest.writeString(adrDetail)
        dest.writeString(adCode)
        dest.writeString(cityCode)
        dest.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator through the static CREATOR field, which this named
     * companion supplies.
     */
    companion object CREATOR : Parcelable.Creator<XLocation> {
        override fun createFromParcel(parcel: Parcel): XLocation {
            return XLocation(parcel)
        }

        override fun newArray(size: Int): Array<XLocation?> {
            return arrayOfNulls(size)
        }
    }
}
