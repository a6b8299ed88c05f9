/*
 * Parses remote dispatch settings; nothing is annotated, so Gson matches keys by exact field
 * names.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class RemoteDispatchConfig : BaseRes()  {

    var remote_dispatch_config: Dispatch? = null

    class Dispatch {
        var model: Int = 0

        var calc_unit: Float = 0f

        var fee: Float = 0f

        var free: Float = 0f

        var unit: Float = 0f

        /**
         * open starts at 2, not 0, when the key is missing.
         */
        var open: Int = 2

    }
}
