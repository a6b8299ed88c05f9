/*
 * Response model for the signed-in passenger. Gson fills info from the passenger object and grade
 * and token from objects of those names. Any of the three stays null when its key is absent, so
 * callers must null-check before reading nested fields.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class Passenger : BaseRes() {

    class Info {
        /**
         * The JSON key is id but the property is memberId, so code reading the profile has to use
         * memberId.
         */
        @SerializedName("id")
        var memberId: Long = 0

        @SerializedName("version")
        var version: Int = 0

        @SerializedName("name")
        var name: String? = null

        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        @SerializedName("company_id")
        var companyId: Long = 0

        @SerializedName("country")
        var country: String? = null

        @SerializedName("gender")
        var gender: Int = 0

        @SerializedName("urgent_name")
        var urgentName: String? = null

        @SerializedName("urgent_phone")
        var urgentPhone: String? = null

        /**
         * can_sign and the later passenger_type and is_deduction arrive as plain Ints with no
         * conversion to booleans here, so callers compare them against the server's codes
         * themselves.
         */
        @SerializedName("can_sign")
        var canSign: Int = 0

        @SerializedName("passenger_type")
        var passengerType: Int = 0

        @SerializedName("enterprise_name")
        var enterpriseName: String? = null

        @SerializedName("is_deduction")
        var isDeduction: Int = 0

        @SerializedName("enterprise_id")
        var enterpriseId: Long = 0

        @SerializedName("enterprise_member_deduction")
        var enterpriseMemberDeduction: Double = 0.0

        @SerializedName("grade_name")
        var gradeName: String? = null
    }

    class Grade {
        @SerializedName("single_order")
        var singleOrder: Int = 0
    }

    class Token {
        @SerializedName("qiniu_token")
        var qiniuToken: String? = null
    }

    @SerializedName("passenger")
    var info: Info? = null

    @SerializedName("grade")
    var grade: Grade? = null

    @SerializedName("token")
    var token: Token? = null
}
