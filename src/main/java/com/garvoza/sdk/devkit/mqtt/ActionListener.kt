/*
 * Handles the result of an asynchronous MQTT call for one Connection. For CONNECT, success marks
 * the connection CONNECTED and subscribes every stored topic; failure marks it DISCONNECTED.
 */
package com.garvoza.sdk.devkit.mqtt

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

/**
 * 连接结果：成功后订阅该连接的主题
 */
class ActionListener(private val action: Action, private val connection: Connection) : IMqttActionListener {

    enum class Action { CONNECT }

    override fun onSuccess(asyncActionToken: IMqttToken?) {
        when (action) {
            Action.CONNECT -> {
                // Status is set before subscribeAll, so later addSubscription calls subscribe
                // straight away.
                connection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED)
                try {
                    connection.subscribeAll()
                } catch (e: MqttException) {
                    // A failed subscribe is only logged, and the status stays CONNECTED.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        when (action) {
            Action.CONNECT -> connection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED)
        }
        exception?.printStackTrace()
    }
}
