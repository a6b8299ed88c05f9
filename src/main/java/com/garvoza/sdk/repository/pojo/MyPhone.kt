/*
 * Response carrying a phone number, a privacy number and a called flag.
 */
package com.garvoza.sdk.repository.pojo

import com.garvoza.sdk.devkit.network.BaseRes

class MyPhone : BaseRes() {
    var phone: String? = null
    var privacy_phone: String? = null
    var called: Boolean = false   //接口排队 被呼叫为true ， 否则为 false
}
