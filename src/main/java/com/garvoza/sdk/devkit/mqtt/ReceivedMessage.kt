/*
 * Pairs an arrived MQTT message with the topic it came on.
 */
package com.garvoza.sdk.devkit.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

class ReceivedMessage(val topic: String, val message: MqttMessage)
