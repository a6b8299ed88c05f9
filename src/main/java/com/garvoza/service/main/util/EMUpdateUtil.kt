/*
 * Builds the URL used to check for app updates, with fixed channel, platform and type values plus
 * the app's version code and app key as query parameters.
 */
package com.garvoza.service.main.util

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.util.SysUtil

object EMUpdateUtil {

    fun checkUpdateUrl() : String {
        val map = HashMap<String, String>()
        map["channel"] = "OFFICIAL"
        map["platform"] = "ANDROID"
        map["type"] = "0"
        val context = XAPP.instance().ctx()
        map["shortVersion"] = "${SysUtil.getVersionCode(context)}"
        map["appkey"] = XAPP.instance().appKey

        val bui = StringBuilder()
        // The pairs are added in HashMap iteration order, which need not match insertion order, so
        // the parameter order in the URL can vary.
        for ((key, value) in map) {
            bui.append(key).append("=").append(value).append("&")
        }

        // drop the trailing "&"
        val url = "https://apps.vendor.example/api/v1/checkForUpdates?${bui.substring(0, bui.length - 1)}"

        return url
    }
}
