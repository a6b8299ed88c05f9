/*
 * Carries an optional Order; order stays null until the sender sets it.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.repository.pojo.Order

/**
 * Description: 订单状态信息通知
 *
 */
class EventOrder() {

    var order: Order? = null
}
