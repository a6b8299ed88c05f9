/*
 * Gson model for an award list response: the entries under relation, plus a count and a running
 * money total from separate keys.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 我的奖励实体类
 *
 */
class MyAward : BaseRes() {
    @SerializedName(value = "relation")
    var awardList: List<Award>? = null
    @SerializedName(value = "total")
    var total: Int = 0 // 条目个数
    @SerializedName(value = "totalMoney")
    var totalMoney: Float = 0.toFloat() // 累计奖金
}
