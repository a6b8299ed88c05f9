/*
 * Called by Connection when its client loses the link; cause may be null.
 */
package com.garvoza.sdk.devkit.mqtt

interface IConnectionLostListener {
    fun connectionLost(cause: Throwable?)
}
