/*
 * Mutable settings for one MQTT connection. Each read of options builds a new MqttConnectOptions
 * from the session, timeout, keep-alive and credential fields.
 */
package com.garvoza.sdk.devkit.mqtt

import org.eclipse.paho.client.mqttv3.MqttConnectOptions

/**
 * 连接参数
 */
class ConnectionModel {
    var clientHandle: String = ""
    var clientId: String = ""
    var serverHostName: String = ""
    /**
     * 1883 is the standard unencrypted MQTT port.
     */
    var serverPort: Int = 1883
    var username: String = ""
    var password: String = ""
    var isTlsConnection: Boolean = false
    var lwtQos: Int = 0
    var timeout: Int = MqttConnectOptions.CONNECTION_TIMEOUT_DEFAULT
    var keepAlive: Int = MqttConnectOptions.KEEP_ALIVE_INTERVAL_DEFAULT
    var cleanSession: Boolean = true

    val options: MqttConnectOptions
        get() {
            val options = MqttConnectOptions()
            options.isCleanSession = cleanSession
            options.connectionTimeout = timeout
            options.keepAliveInterval = keepAlive
            options.userName = username
            // An empty password still gives an empty char array, not null.
            options.password = password.toCharArray()
            return options
        }
}
