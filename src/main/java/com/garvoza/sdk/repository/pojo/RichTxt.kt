/*
 * Parses a response whose "article" object holds a title, an HTML body and company contact
 * details, all of them nullable.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class RichTxt : BaseRes() {

    class Web {
        @SerializedName("title")
        var title: String? = null

        /**
         * Key "contents" fills html; the annotation, not the property name, fixes the JSON key.
         */
        @SerializedName("contents")
        var html: String? = null

        @SerializedName("company_logo")
        var companyLogo: String? = null

        @SerializedName("company_phone")
        var companyPhone: String? = null

        @SerializedName("company_web_address")
        var webAddress: String? = null
    }

    @SerializedName("article")
    var web: Web? = null
}
