/*
 * Receives each arrived message from a Connection as a ReceivedMessage.
 */
package com.garvoza.sdk.devkit.mqtt

interface IReceivedMessageListener {
    fun onMessageReceived(msg: ReceivedMessage?)
}
