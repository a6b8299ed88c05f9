/*
 * A topic together with the QoS level used when subscribing to it.
 */
package com.garvoza.sdk.devkit.mqtt

class Subscription(val topic: String, val qos: Int)
