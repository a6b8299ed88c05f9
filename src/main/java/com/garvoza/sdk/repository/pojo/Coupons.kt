/*
 * Models a paged coupon response, where Gson fills the list and total from the coupon and total
 * keys. Each Coupon can also be passed between Android components as a Parcelable: writeToParcel
 * and the Parcel constructor must move the same fields in the same order, and CREATOR rebuilds
 * instances on the receiving side.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 优惠券实体类
 *
 */
class Coupons : BaseRes() {
    @SerializedName(value = "coupon")
    var couponList: List<Coupon>? = null // 优惠券列表
    @SerializedName(value = "total")
    var total: Int = 0

    /**
     * 优惠券
     */
    class Coupon : Parcelable {
        var conUse: String = ""
        var isInTime: Int = 0
        // 优惠券名称、编号(和推荐码合并)、类型、开始时间、结束时间、折扣、卡券状态：1、表示未使用；2、表示已使用；3、表示已过期
        @SerializedName(value = "coupon_name")
        var couponName: String = "" // 优惠券名称
        @SerializedName(value = "use_times")
        var useTimes: String = "" // 优惠券使用次数
        @SerializedName(value = "main_service_type")
        var serviceType: String? = null// 所属服务类型
        @SerializedName(value = "id")
        var couponId: Long = 0 // 优惠券ID
        @SerializedName(value = "code")
        var couponCode: String? = null // 编号(和推荐码合并)
        @SerializedName(value = "state")
        var state: Int = 0 // 卡券状态：1、表示未使用；2、表示已使用；3、表示已过期
        @SerializedName(value = "coupon_type")
        var type: Int = 0 // 优惠券所属类型
        @SerializedName(value = "discount")
        var discount: Float = 0.toFloat() // 0表示无折扣
        @SerializedName(value = "deduction")
        var deductible: Float = 0.toFloat() // 抵扣金额
        @SerializedName(value = "begin_time")
        var beginTime: Long = 0 // 开始时间
        @SerializedName(value = "expire_time")
        var endTime: Long = 0 // 结束时间
        @SerializedName(value = "is_see")
        var is_see: Int = 0 // 是否可见

        constructor()

        /**
         * Reads fields in exactly the order writeToParcel writes them, which is not declaration
         * order; reordering either side without the other shifts every later value into the wrong
         * field.
         */
        constructor(parcel: Parcel) : this() {
            serviceType = parcel.readString()
            couponId = parcel.readLong()
            couponCode = parcel.readString()
            state = parcel.readInt()
            type = parcel.readInt()
            discount = parcel.readFloat()
            deductible = parcel.readFloat()
            beginTime = parcel.readLong()
            endTime = parcel.readLong()
            // A null string from the parcel falls back to an empty string so these non-null
            // properties stay non-null, while serviceType and couponCode keep null.
            couponName = parcel.readString() ?: ""
            useTimes = parcel.readString() ?: ""
            is_see = parcel.readInt()
            conUse = parcel.readString() ?: ""
            isInTime = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(serviceType)
            parcel.writeLong(couponId)
            parcel.writeString(couponCode)
            parcel.writeInt(state)
            parcel.writeInt(type)
            parcel.writeFloat(discount)
            parcel.writeFloat(deductible)
            parcel.writeLong(beginTime)
            parcel.writeLong(endTime)
            parcel.writeString(couponName)
            parcel.writeString(useTimes)
            parcel.writeInt(is_see)
            parcel.writeString(conUse)
            parcel.writeInt(isInTime)
        }

        override fun describeContents(): Int {
            return 0
        }


        /**
         * Android looks up the static CREATOR to rebuild Coupon objects; newArray returns an array
         * of nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<Coupon> {
            override fun createFromParcel(parcel: Parcel): Coupon {
                return Coupon(parcel)
            }

            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
