/*
 * Holds one MQTT client together with its status, topic subscriptions and listeners. Subscriptions
 * are keyed by topic, so adding a topic again replaces its QoS. While the connection is CONNECTED,
 * a new subscription is also sent to the client at once, and after a successful connect
 * ActionListener replays all of them through subscribeAll. MqttMsgCallback finds this connection
 * by handle in Connections and forwards arrivals and losses here, and they go to the registered
 * listeners in the order they were added. createConnection doesn't add the connection to
 * Connections.
 */
package com.garvoza.sdk.devkit.mqtt

import android.content.Context
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * 一个 MQTT 连接：客户端、订阅、监听器
 */
class Connection private constructor(val handle: String, val client: MqttAndroidClient) {

    enum class ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED }

    /**
     * Starts DISCONNECTED; changed by ActionListener and by connectionLost.
     */
    private var status = ConnectionStatus.DISCONNECTED
    /**
     * LinkedHashMap keeps insertion order, so subscribeAll subscribes topics in the order they
     * were first added.
     */
    private val subscriptions = LinkedHashMap<String, Subscription>()
    private val receivedMessageListeners = ArrayList<IReceivedMessageListener>()
    private val connectionLostListeners = ArrayList<IConnectionLostListener>()

    /**
     * Reading this before setConnectionOptions throws UninitializedPropertyAccessException.
     */
    lateinit var connectOptions: MqttConnectOptions
        private set

    fun changeConnectionStatus(status: ConnectionStatus) {
        this.status = status
    }

    fun setConnectionOptions(options: MqttConnectOptions) {
        connectOptions = options
    }

    /**
     * 已连接时立即订阅，否则在连接成功后订阅
     */
    fun addSubscription(subscription: Subscription) {
        subscriptions[subscription.topic] = subscription
        if (status == ConnectionStatus.CONNECTED) {
            client.subscribe(subscription.topic, subscription.qos)
        }
    }

    internal fun subscribeAll() {
        subscriptions.values.forEach { client.subscribe(it.topic, it.qos) }
    }

    fun unSubscribe(subscription: Subscription) {
        // The client unsubscribes first; if that throws, the topic stays stored.
        client.unsubscribe(subscription.topic)
        subscriptions.remove(subscription.topic)
    }

    fun addReceivedMessageListener(listener: IReceivedMessageListener) {
        receivedMessageListeners.add(listener)
    }

    fun addConnectionLostListener(listener: IConnectionLostListener) {
        connectionLostListeners.add(listener)
    }

    internal fun messageArrived(topic: String, message: MqttMessage) {
        val received = ReceivedMessage(topic, message)
        receivedMessageListeners.forEach { it.onMessageReceived(received) }
    }

    internal fun connectionLost(cause: Throwable?) {
        // Status is marked before the listeners run, so addSubscription called from a listener
        // only stores the topic.
        status = ConnectionStatus.DISCONNECTED
        connectionLostListeners.forEach { it.connectionLost(cause) }
    }

    companion object {
        fun createConnection(
            clientHandle: String, clientId: String, host: String,
            port: Int, context: Context, tls: Boolean
        ): Connection {
            val uri = (if (tls) "ssl://" else "tcp://") + host + ":" + port
            return Connection(clientHandle, MqttAndroidClient(context, uri, clientId))
        }
    }
}
