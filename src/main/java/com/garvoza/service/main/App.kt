/*
 * Application entry point. It configures the XAPP singleton from string resources (hosts, app key,
 * MQTT name and password), then initializes the database, the logger and the language through
 * EMUtil, in that order.
 */
package com.garvoza.service.main

import android.app.Application
import android.content.pm.ApplicationInfo
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.service.main.util.EMUtil

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        XAPP.instance().initialize(this).run {
            hostUrl = getString(R.string.xapp_host_url)
            hostPic = getString(R.string.xapp_host_pic)
            hostUpPic = getString(R.string.xapp_host_up_pic)
            hostMqtt = getString(R.string.xapp_host_mqtt)
            appKey = getString(R.string.xapp_app_key)
            mqttName = getString(R.string.xapp_mqtt_name)
            mqttPsw = getString(R.string.xapp_mqtt_psw)
        }
        AppDatabase.initialize(this)
        // Logging is switched on exactly when the installed app carries the debuggable flag, as
        // debug builds usually do.
        Logger.init(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        EMUtil.loadLanguage(this)
    }
}
