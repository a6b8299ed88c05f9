/*
 * Client callback tied to one handle. On every call it looks the Connection up in Connections and
 * forwards losses and arrived messages to it. Events for a handle that isn't registered are
 * dropped.
 */
package com.garvoza.sdk.devkit.mqtt

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * 把客户端回调转给 clientHandle 对应连接的监听器
 */
class MqttMsgCallback(private val clientHandle: String) : MqttCallback {

    override fun connectionLost(cause: Throwable?) {
        Connections.getInstance().getConnection(clientHandle)?.connectionLost(cause)
    }

    override fun messageArrived(topic: String, message: MqttMessage) {
        Connections.getInstance().getConnection(clientHandle)?.messageArrived(topic, message)
    }

    /**
     * Delivery completion is not acted on.
     */
    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }
}
