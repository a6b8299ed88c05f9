/*
 * Opens one MQTT connection per instance, built from app-level host and credentials and the stored
 * userId, and subscribes to a per-user topic. Construction does all the work: init builds a
 * ConnectionModel, and persistAndConnect registers listeners and the connection in Connections,
 * then connects. Each received payload is decoded as UTF-8 and passed to Dispatcher. Later
 * callbacks find the connection again by the host-port handle: connectionLost reconnects with the
 * stored options, and onDestroy unsubscribes.
 */
package com.garvoza.service.main.push

import android.content.Context
import android.util.Log
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.mqtt.ActionListener
import com.garvoza.sdk.devkit.mqtt.Connection
import com.garvoza.sdk.devkit.mqtt.ConnectionModel
import com.garvoza.sdk.devkit.mqtt.Connections
import com.garvoza.sdk.devkit.mqtt.IConnectionLostListener
import com.garvoza.sdk.devkit.mqtt.IReceivedMessageListener
import com.garvoza.sdk.devkit.mqtt.MqttMsgCallback
import com.garvoza.sdk.devkit.mqtt.ReceivedMessage
import com.garvoza.sdk.devkit.mqtt.Subscription
import com.garvoza.sdk.repository.DataLoader
import kotlin.text.Charsets
import org.eclipse.paho.client.mqttv3.MqttException

/**
 *mqtt推送管理
 */
class MQTTer(private val context: Context) : IReceivedMessageListener, IConnectionLostListener {

    private val clientHandle: String
    private val allTopic: String
    private var allSubscription: Subscription? = null

    /**
     * LWTQOS is used both as the model's lwtQos and as the QoS of the topic subscription.
     */
    private val SERVERPORT = 1883
    private val LWTQOS = 1//等级为1保证消息至少会被传送一次
    private val TIMEOUT = 80
    private val KEEPALIVE = 30

    init {
        val host = XAPP.instance().hostMqtt
        val loader = DataLoader.instance().begin()
        val userId = loader.userId
        loader.apply()
        // The topic doubles as the client id. For example, appKey "k1" and userId 42 give
        // "/passenger/k1/42".
        allTopic = "/passenger/" + XAPP.instance().appKey + "/" + userId

        val persist = ConnectionModel()
        persist.clientId = allTopic
        persist.serverHostName = host
        persist.serverPort = SERVERPORT
        persist.username = XAPP.instance().mqttName
        persist.password = XAPP.instance().mqttPsw
        persist.lwtQos = LWTQOS

        //超时
        persist.timeout = TIMEOUT
        //心跳
        persist.keepAlive = KEEPALIVE
        // Asks the model for a non-clean session, which under MQTT lets the broker keep this
        // client id's subscription and queued QoS 1 messages between connections.
        persist.cleanSession = false
        //连接唯一
        clientHandle = persist.serverHostName + "-" + persist.serverPort
        persist.clientHandle = clientHandle
        // Called last because persistAndConnect reads allTopic, which must already be assigned.
        persistAndConnect(persist)
    }


    private fun persistAndConnect(model: ConnectionModel) {
        //初始化客户端
        val conn = Connection.createConnection(
            model.clientHandle, model.clientId, model.serverHostName,
            model.serverPort, context, model.isTlsConnection
        )
        conn.changeConnectionStatus(Connection.ConnectionStatus.CONNECTING)

        // Kept in a field so onDestroy can unsubscribe the same object later.
        val allsub = Subscription(allTopic, LWTQOS)
        allSubscription = allsub

        conn.addSubscription(allsub)
        // The message callback and both listeners are attached before connect is called.
        conn.client.setCallback(MqttMsgCallback(model.clientHandle))

        val options = model.options
        conn.setConnectionOptions(options)
        conn.addReceivedMessageListener(this)
        conn.addConnectionLostListener(this)

        //添加到缓存管理
        Connections.getInstance().addConnection(conn)

        try {
            val connectCallback = ActionListener(ActionListener.Action.CONNECT, conn)
            // The connect is asynchronous and its outcome goes to the ActionListener. An
            // MqttException thrown here is only printed, and nothing retries it.
            conn.client.connect(options, null, connectCallback)
        } catch (e: MqttException) {
            e.printStackTrace()
        }

    }

    override fun onMessageReceived(msg: ReceivedMessage?) {
        if (null != msg) {
            // A null message is ignored. Otherwise the raw payload bytes are read as UTF-8 JSON
            // for Dispatcher.
            val message = String(msg.message.payload, Charsets.UTF_8)
            Log.e("MQTTLOG", "receive message-->$message")
            Dispatcher.dispatch(message)
        }
    }


    /**
     *下线/
     */
    override fun connectionLost(cause: Throwable?) {
        // Each loss triggers one reconnect attempt with the options saved on the connection. If no
        // connection is stored under the handle, nothing happens.
        val conn = Connections.getInstance().getConnection(clientHandle)
        if (conn != null) {
            val options = conn.connectOptions
            val connectCallback = ActionListener(ActionListener.Action.CONNECT, conn)
            try {
                conn.client.connect(options, null, connectCallback)
            } catch (e: MqttException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Nothing is done unless both the stored connection and the subscription exist. If unSubscribe
     * throws, unregisterResources is skipped because both share one try.
     */
    fun onDestroy() {
        val conn = Connections.getInstance().getConnection(clientHandle)
        if (conn != null) {
            val sub = allSubscription
            if (sub != null) {
                try {
                    conn.unSubscribe(sub)
                    conn.client.unregisterResources()
                } catch (e: MqttException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
