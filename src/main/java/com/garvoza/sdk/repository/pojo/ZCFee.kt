/*
 * Links a charging rule to its vehicle model, formulas and organization by Long ids, each zero
 * when absent; id maps to feeId.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName

class ZCFee {
    @SerializedName("id")
    var feeId: Long = 0//计费规则ID
    @SerializedName("vehicle_model_id")
    var vehicleModelId: Long = 0//车型ID
    @SerializedName("charge_id")
    var chargeId: Long = 0//公式ID
    @SerializedName("extract_id")
    var extractId: Long = 0//抽佣公式ID
    @SerializedName("business_id")
    var businessId: Long = 0//标准公式ID
    @SerializedName("company_id")
    var companyId: Long = 0//机构ID
}
