/*
 * Holds one id for a notice, which is 0 until it is set.
 */
package com.garvoza.sdk.repository.event

/**
 * Description: 消息通知
 *
 */
class EventNotice {

    var id: Long = 0
}
