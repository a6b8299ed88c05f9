/*
 * Holds at most one MQTTer in a lazily created singleton. initializePush creates it, and
 * destroyPush tears it down and clears the reference.
 */
package com.garvoza.service.main.push

import com.garvoza.sdk.devkit.XAPP

class XPushManger private constructor() {

    private var mqtTer: MQTTer? = null

    fun initializePush() {
        mqtTer = MQTTer(XAPP.instance().ctx())
    }

    fun destroyPush() {
        mqtTer?.onDestroy()
        mqtTer = null
    }

    companion object {
        fun instance() = SingletonHolder.singleton
    }

    private object SingletonHolder {
        val singleton = XPushManger()
    }
}
