/*
 * Extends BaseRes and carries one nullable Cost, null until populated.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class CostResult : BaseRes() {
    var cost: Cost? = null
}
