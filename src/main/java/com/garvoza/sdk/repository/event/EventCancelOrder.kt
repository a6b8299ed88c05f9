/*
 * Carries a single id, which stays 0 until a sender sets it.
 */
package com.garvoza.sdk.repository.event

/**
 * Description: 订单取消通知
 *
 */
class EventCancelOrder {

    var id: Long = 0
}
