/*
 * Holds one ride order as Gson reads it from JSON, using the SerializedName keys. It travels
 * between Android components as a Parcelable and groups itself under a sticky list header. The
 * Parcel constructor rebuilds an order by reading fields in exactly the sequence writeToParcel
 * writes them, and CREATOR calls that constructor. statusStr and getGroupTag both work only from
 * the numeric status, one giving a display label and the other a group name.
 */
package com.garvoza.sdk.repository.pojo

import android.os.Parcel
import android.os.Parcelable

import cn.langwazi.rvhelper.decoration.Sticky

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every field at its default, so the Parcel constructor and
 * Gson start from the same state before fields are filled.
 */
class Order() : Sticky, Parcelable {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("cid")
    var cid: Long = 0

    /**
     * 订单号
     */
    @SerializedName("order_no")
    var orderNo: String? = null

    /**
     * 订单状态
     */
    @SerializedName("status")
    var status: Int = 0


    /**
     * 预约时间
     */
    @SerializedName("book_time")
    var bookTime: Long = 0


    /**
     * 订单类型
     */
    @SerializedName("business")
    var business: String? = null

    /**
     * 出发地地址
     */
    @SerializedName("book_address")
    var bookAddress: String? = null

    /**
     * 目的地地址
     */
    @SerializedName("destination")
    var destination: String? = null

    /**
     * 是否是预约单
     */
    @SerializedName("is_book_order")
    var isBookOrder: Int = 0

    /**
     * 订单类型名称
     */
    @SerializedName("orderTypeName")
    var orderTypeName: String? = null

    /**
     * 起点纬度
     */
    @SerializedName("book_address_lat")
    var bookLat: Double = 0.0

    /**
     * 起点经度
     */
    @SerializedName("book_address_lng")
    var bookLng: Double = 0.0

    /**
     * 目的地纬度
     */
    @SerializedName("destination_lat")
    var destinationLat: Double = 0.0

    /**
     * 目的地经度
     */
    @SerializedName("destination_lng")
    var destinationLng: Double = 0.0

    /**
     * 总费用
     */
    @SerializedName("total_fee")
    var totalFee: Double = 0.0

    /**
     * 应付费用
     */
    @SerializedName("real_pay")
    var realFee: Double = 0.0

    /**
     * 司机头像
     */
    @SerializedName("employ_head_path")
    var avatar: String? = null

    /**
     * 司机姓名
     */
    @SerializedName("employ_name")
    var employName: String? = null

    /**
     * 司机评分
     */
    @SerializedName("score")
    var score: Float = 0.0f

    /**
     * 评价内容
     */
    @SerializedName("rate_content")
    var rateContent: String? = null

    /**
     * 订单评分
     */
    @SerializedName("rate_score")
    var orderScore: Float = 0.0f

    /**
     * 评价标签
     */
    @SerializedName("rate_sign")
    var rateSign: String? = null

    /**
     * 司机电话
     */
    @SerializedName("employ_phone")
    var phone: String? = null

    /**
     * 调度电话
     */
    @SerializedName("company_phone")
    var companyPhone: String? = null

    /**
     * 车牌号
     */
    @SerializedName("vehicle_no")
    var carNo: String? = null

    /**
     * 车辆颜色
     */
    @SerializedName("vehicle_color")
    var carColor: String? = null

    /**
     * 车辆品牌
     */
    @SerializedName("vehicle_brand")
    var carBrand: String? = null

    /**
     * 车辆类型
     */
    @SerializedName("vehicle_type")
    var carType: String? = null


    /**
     * 是否是行程中
     */
    var isRun: Boolean = false

    /**
     * 订单等级
     */
    @SerializedName("tag")
    var tag: String? = null


    /**
     * 隐私电话id
     */
    @SerializedName("privacy_phone_bind_id")
    var privacyPhoneBindId: String? = null

    @SerializedName("confirm_code")
    var confirmCode: String? = null


    /**
     * 司机完成订单数量
     */
    @SerializedName("employ_orders")
    var employOrders: String? = null

    /**
     * 司机行驶年限
     */
    @SerializedName("employ_experience")
    var employExperience: String? = null

    /**
     * 是否协议
     */
    @SerializedName("is_proto")
    var isProto:Boolean = false

    /**
     * 支付方式
     */
    @SerializedName("pay_type")
    var payType:String? = null

    /**
     * Reads must mirror writeToParcel in both order and type, and that order differs from the
     * declarations: tag comes after employExperience. If a field is added, removed or moved in
     * only one of the two methods, every field after it reads bytes meant for another field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        cid = parcel.readLong()
        orderNo = parcel.readString()
        status = parcel.readInt()
        bookTime = parcel.readLong()
        business = parcel.readString()
        bookAddress = parcel.readString()
        destination = parcel.readString()
        isBookOrder = parcel.readInt()
        orderTypeName = parcel.readString()
        bookLat = parcel.readDouble()
        bookLng = parcel.readDouble()
        destinationLat = parcel.readDouble()
        destinationLng = parcel.readDouble()
        totalFee = parcel.readDouble()
        realFee = parcel.readDouble()
        avatar = parcel.readString()
        employName = parcel.readString()
        score = parcel.readFloat()
        rateContent = parcel.readString()
        orderScore = parcel.readFloat()
        rateSign = parcel.readString()
        phone = parcel.readString()
        companyPhone = parcel.readString()
        carNo = parcel.readString()
        carColor = parcel.readString()
        carBrand = parcel.readString()
        carType = parcel.readString()
        // A boolean is stored as one byte, and any non-zero byte reads back as true, matching the
        // 1 or 0 that writeToParcel writes.
        isRun = parcel.readByte() != 0.toByte()
        privacyPhoneBindId = parcel.readString()
        employOrders = parcel.readString()
        employExperience = parcel.readString()
        tag = parcel.readString()
        confirmCode = parcel.readString()
        isProto = parcel.readByte() != 0.toByte()
        payType = parcel.readString()
    }

    /**
     * flags is ignored; every field is written flat, with strings possibly null, in the sequence
     * the Parcel constructor expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(cid)
        parcel.writeString(orderNo)
        parcel.writeInt(status)
        parcel.writeLong(bookTime)
        parcel.writeString(business)
        parcel.writeString(bookAddress)
        parcel.writeString(destination)
        parcel.writeInt(isBookOrder)
        parcel.writeString(orderTypeName)
        parcel.writeDouble(bookLat)
        parcel.writeDouble(bookLng)
        parcel.writeDouble(destinationLat)
        parcel.writeDouble(destinationLng)
        parcel.writeDouble(totalFee)
        parcel.writeDouble(realFee)
        parcel.writeString(avatar)
        parcel.writeString(employName)
        parcel.writeFloat(score)
        parcel.writeString(rateContent)
        parcel.writeFloat(orderScore)
        parcel.writeString(rateSign)
        parcel.writeString(phone)
        parcel.writeString(companyPhone)
        parcel.writeString(carNo)
        parcel.writeString(carColor)
        parcel.writeString(carBrand)
        parcel.writeString(carType)
        // isRun has no SerializedName, so Gson fills it only from a key spelled exactly isRun; it
        // is still carried through the parcel like the other fields.
        parcel.writeByte(if (isRun) 1 else 0)
        parcel.writeString(privacyPhoneBindId)
        parcel.writeString(employOrders)
        parcel.writeString(employExperience)
        parcel.writeString(tag)
        parcel.writeString(confirmCode)
        parcel.writeByte(if (isProto) 1 else 0)
        parcel.writeString(payType)
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Maps status to a display label, with some codes sharing one label: 1 and 5 give the same
     * text, as do 25 and 28. Any code not listed, including the default 0, yields an empty string
     * rather than null. For example, status 28 yields the same label as 25.
     */
    val statusStr: String
        get() {
            return  when(status){
                1,5 -> "派单中"
                10 -> "服务人员已接单"
                15 -> "前往预约地"
                20 -> "等待出发"
                25,28 -> "前往目的地"
                30 -> "待支付"
                35 -> "待评价"
                40 -> "已完成"
                45 -> "已关闭"
                else -> ""
            }
        }

    /**
     * Answers the Sticky group for this order by delegating to stickyContent, so it is null for
     * any status outside the listed codes.
     */
    override fun getGroupTag(): String? {
        return stickyContent
    }


    /**
     * Splits orders into two groups by status: codes 1 through 30 form the unfinished group and
     * 35, 40 and 45 the finished one. So an order at 30, awaiting payment, still counts as
     * unfinished, while 35, awaiting a rating, is already finished. These codes must stay in step
     * with statusStr.
     */
    private val stickyContent: String?
        get() {
            return when(status){
                1,5,10,15,20,25,28,30 ->  "未完成订单"
                35,40,45 ->  "已完成订单"
                else -> null
            }
        }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels an Order.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
