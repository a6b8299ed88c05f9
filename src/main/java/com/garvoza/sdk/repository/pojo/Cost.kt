/*
 * Holds a cost record as plain mutable fields: a distance, a shared fee block and an optional list
 * of RoundCost entries, with the remote dispatch fee nested one level further inside the shared
 * block.
 */
package com.garvoza.sdk.repository.pojo

/**
 * 费用信息
 *
 */
class Cost {
    var distance: Double = 0.toDouble()
    var common_cost: CommonCost? = null
    var rounds: List<RoundCost>? = null

    /**
     * 公共费用
     */
    class CommonCost {
        var inside_cost: Float = 0.toFloat() // 内部协作给下属的分润
        var outside_cost: Float = 0.toFloat() //外部任务给司机的钱
        var particular_premium: Float = 0.toFloat()
        var protect_distance_cost: Float = 0.toFloat()
        var protect_time_cost: Float = 0.toFloat()

        var back_premium: Float = 0.toFloat() // 返程费
        var remote_dispatch_fee: RemoteDispatchFee? = null

        /**
         * 远调费
         *
         */
        class RemoteDispatchFee {
            var remote_dispatch_cost: Float = 0.toFloat()
        }
    }
}
