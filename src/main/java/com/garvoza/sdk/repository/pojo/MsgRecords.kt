/*
 * Response model for notice records with a total count. Each Record is both a Gson target and a
 * Parcelable, so it can travel in an Intent or Bundle. Parceling writes and reads the five fields
 * in one fixed order.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class MsgRecords : BaseRes() {

    class Record() : Parcelable {
        @SerializedName("id")
        var id: Long = 0

        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("time")
        var time: Long = 0

        @SerializedName("state")
        var state: Int = 0 // 1 未读

        /**
         * Reads fields in exactly the order writeToParcel writes them (Long, String, String, Long,
         * Int). Changing one side without the other misaligns every later field.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readLong()
            title = parcel.readString()
            content = parcel.readString()
            time = parcel.readLong()
            state = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeLong(time)
            parcel.writeInt(state)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static field that Android's Parcelable contract
         * looks up when it recreates a Record.
         */
        companion object CREATOR : Parcelable.Creator<Record> {
            override fun createFromParcel(parcel: Parcel): Record {
                return Record(parcel)
            }

            override fun newArray(size: Int): Array<Record?> {
                return arrayOfNulls(size)
            }
        }
    }

    @SerializedName("total")
    var total = 0

    @SerializedName("records")
    var records: List<Record>? = null
}
