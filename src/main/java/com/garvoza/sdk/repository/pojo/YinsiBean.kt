/*
 * Reads privacy_content into a String property of the same name.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class YinsiBean : BaseRes() {
    var privacy_content: String = ""
}
