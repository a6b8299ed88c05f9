package com.garvoza.sdk.repository.pojo

class RoundCost {
    var time_duration: Int = 0//时长
    var distance_cost: Double = 0.0//里程费用
    var back_premium: Double = 0.0//溢价
    var charge_type: Int = 0//计费类型
    var free_distance: Double = 0.0//起步里程
    var free_time: Int = 0//起步时间
    var distance: Double = 0.0//里程
    var time_cost: Double = 0.0//时长费用
    var protect_distance: Double = 0.0//里程保护
    var protect_time: Double = 0.0//时间保护
    var inside_cost: Double = 0.0//市区里程单价
    var remote_fee: Double = 0.0//远程费
}
