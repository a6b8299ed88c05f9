/*
 * Holds the fee breakdown of one order as Gson reads it, with no methods and no arithmetic. Fields
 * marked with SerializedName read the named keys. The snake_case Float fields carry no annotation,
 * so Gson matches them only by their exact field names. Amounts such as totalFee and realPay are
 * kept as received.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class OrderFee {
    /**
     * id
     */
    @SerializedName("id")
    var id: Long = 0

    /**
     * 订单编号
     */
    @SerializedName("order_no")
    var orderNo: String? = null

    /**
     * 起步价
     */
    @SerializedName("start_price")
    var startPrice: Double = 0.0

    /**
     * 接驾费
     */
    @SerializedName("distance_fee")
    var distanceFee: Double = 0.0

    /**
     * 等待费用
     */
    @SerializedName("wait_fee")
    var waitFee: Double = 0.0

    /**
     * 时长费
     */
    @SerializedName("time_fee")
    var timeFee: Double = 0.0

    /**
     * 夜间里程数
     */
    @SerializedName("night_mile")
    var nightMile: Double = 0.0

    /**
     * 夜间服务费
     */
    @SerializedName("night_price")
    var nightPrice: Double = 0.0

    /**
     * 高峰时段里程数
     */
    @SerializedName("peak_mile")
    var peakMile: Double = 0.0

    /**
     * 高峰时段费用
     */
    @SerializedName("peak_cost")
    var peakCost: Double = 0.0


    /**
     * 返程费用
     */
    var back_premium: Float = 0f

    /**
     * 优惠券
     */

    @SerializedName("coupon_fee")
    var couponFee: Double = 0.0

    /**
     * 实际支付
     */
    @SerializedName("real_pay")
    var realPay: Double = 0.0


    /**
     * 预支付
     */
    @SerializedName("pre_pay")
    var prePay: Double = 0.0

    /**
     * 远程调度费
     */
    var remote_dispatch_cost: Float = 0f

    /**
     * 跨城费用
     */
    @SerializedName("cross_fee")
    var crossFee: Double = 0.0

    /**
     * 最低费用
     */
    @SerializedName("min_cost")
    var minCost: Double = 0.0


    /**
     * 行驶里程(公里)
     */
    @SerializedName("distance")
    var distance: Double = 0.0


    /**
     * 企业会员抵扣
     */
    @SerializedName("enterprise_member_deduction")
    var qiyeDikouMoney: Double = 0.0



    /**
     * 行驶时间(秒)
     */
    @SerializedName("time")
    var time: Int = 0

    /**
     * 等待时间(秒)
     */
    @SerializedName("wait_time")
    var waitTime: Int = 0


    /**
     * 夜间行驶时间(秒)
     */
    @SerializedName("night_time")
    var nightTime: Int = 0

    /**
     * 夜间行驶时间费(元)
     */
    @SerializedName("night_time_price")
    var nightTimePrice: Double = 0.0

    /**
     * 预计低速行驶时间
     */
    @SerializedName("low_speed_time")
    var lowSpeedTime: Int = 0

    /**
     * 低速费用
     */
    @SerializedName("low_speed_cost")
    var lowSpeedCost: Double = 0.0

    /**
     * 其他费用
     */
    @SerializedName("other_fee")
    var otherFee: Double = 0.0

    /**
     * 规则说明
     */
    var rule: String? = null

    /**
     * 返程分摊费用（元）
     */
    var outside_cost: Float = 0f

    /**
     * Like back_premium and outside_cost, this field and the three Float fields below it have no
     * SerializedName, so renaming any of them silently leaves it at 0 after parsing.
     */
    var protect_time_cost: Float = 0f

    var inside_cost: Float = 0f

    var protect_distance_cost: Float = 0f


    var particular_premium: Float = 0f


    @SerializedName("pay_type")
    var payType: String? = null

    @SerializedName("premium_amount")
    var premiumAmount:Double  = 0.0

    /**
     * Nothing here sums the individual fees, so totalFee can differ from the total of the parts
     * shown above.
     */
    @SerializedName("total_fee")
    var totalFee: Double = 0.0


}
