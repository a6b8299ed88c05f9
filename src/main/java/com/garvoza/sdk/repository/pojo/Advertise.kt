/*
 * Response extending BaseRes with an optional list of AdvertiseInfo entries, each holding ids,
 * content text, a link address and loc.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class Advertise : BaseRes() {

    class AdvertiseInfo {
        var id = 0
        var ad_content: String? = null
        var activity_id = 0
        var link_address: String? = null
        var loc = 0
    }

    var advertises: List<AdvertiseInfo>? = null
}
