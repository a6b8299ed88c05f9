/*
 * Wraps android.util.Log behind one switch, so debug, error and warning messages reach logcat only
 * after init(true).
 */
package com.garvoza.sdk.devkit.logger

import android.util.Log

object Logger {
    /**
     * Starts false, so every message is dropped until init is called.
     */
    private var enable = false

    fun init(enable: Boolean) {
        this.enable = enable
    }

    fun d(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.d(tag, msg)
        }
    }

    fun e(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.e(tag, msg)
        }
    }

    fun w(msg: String, tag: String = "Logger") {
        if (enable) {
            Log.w(tag, msg)
        }
    }

}
