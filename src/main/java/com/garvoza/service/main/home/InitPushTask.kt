/*
 * Runnable that initializes push through XPushManger when run.
 */
package com.garvoza.service.main.home

import com.garvoza.service.main.push.XPushManger

object InitPushTask : Runnable {
    override fun run() {
        XPushManger.instance().initializePush()
    }
}
