/*
 * Reads WeChat share ids from weChat_config; unannotated fields use their property names as keys.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class WechatShareInfo : BaseRes() {

    var weChat_config: WechatConfig? = null

    class WechatConfig {
        var share_app_id: String? = null
        var share_src_id: String? = null
    }
}
