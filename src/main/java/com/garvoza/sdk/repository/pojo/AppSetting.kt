/*
 * Response extending BaseRes whose app_settings JSON value is kept as a single nullable string.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * Description: App http 配置信息
 *
 */
class AppSetting : BaseRes() {

    @SerializedName("app_settings")
    var appSetting: String? = null

}
