/*
 * Response extending BaseRes that holds one optional activity Info with id, name, rule and type.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class ActInfo : BaseRes() {

    class Info {
        var id = 0
        var name: String? = null
        var rule: String? = null
        var type: String? = null
    }

    var activity: Info? = null
}
