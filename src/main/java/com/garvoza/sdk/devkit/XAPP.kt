/*
 * Process-wide singleton that holds the application context plus host and MQTT settings, created
 * lazily through the nested holder object. initialize must run before ctx(), because reading the
 * lateinit context before then throws. Each public lateinit string also throws until a caller
 * assigns it.
 */
package com.garvoza.sdk.devkit

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.widget.toast.Toastly

class XAPP private constructor() {

    private lateinit var mContext: Context

    lateinit var hostMqtt : String
    lateinit var hostUrl: String
    lateinit var hostPic: String
    lateinit var hostUpPic: String
    lateinit var appKey: String
    lateinit var mqttName:String
    lateinit var mqttPsw:String

    /**
     * Also initializes ARouter and Toastly, and returns this so calls can be chained.
     */
    fun initialize(application: Application): XAPP {
        this.mContext = application.applicationContext
        ARouter.init(application)
        Toastly.init(application)
        return this
    }

    fun ctx(): Context {
        return mContext.applicationContext
    }

    companion object {
        fun instance(): XAPP {
            return SingletonHolder.INSTANCE
        }
    }

    private object SingletonHolder {
        val INSTANCE = XAPP()
    }

}
