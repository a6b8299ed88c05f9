/*
 * Callback contract for handing an Order to whoever implements toFg.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.repository.pojo.Order

interface TravelJumpListener {
    fun toFg(order: Order)
}
