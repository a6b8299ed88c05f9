/*
 * Models the category list returned under the categories key. Each Item is Parcelable so it can be
 * handed between Android components, with writeToParcel and the Parcel constructor moving the same
 * six fields in one fixed order.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 代驾行业
 *
 */
class DJBusiness : BaseRes() {
    @SerializedName(value = "categories")
    var items: List<Item>? = null

    class Item : Parcelable {
        @SerializedName(value = "id")
        var id: Long = 0
        @SerializedName(value = "name")
        var textName: String? = null
        @SerializedName(value = "order_type")
        var orderType: String? = null
        @SerializedName(value = "business")
        var business: String? = null
        @SerializedName(value = "company_id")
        var companyId: Long = 0
        @SerializedName(value = "seq")
        var seq: Int = 0

        constructor()

        /**
         * Read order is id, textName, companyId, seq, business, orderType, which matches
         * writeToParcel rather than declaration order, so both sides must change together.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readLong()
            textName = parcel.readString()
            companyId = parcel.readLong()
            seq = parcel.readInt()
            business = parcel.readString()
            orderType = parcel.readString()
        }

        /**
         * Nullable strings are written as they are, so a null textName, business or orderType
         * reads back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(textName)
            parcel.writeLong(companyId)
            parcel.writeInt(seq)
            parcel.writeString(business)
            parcel.writeString(orderType)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }
}
