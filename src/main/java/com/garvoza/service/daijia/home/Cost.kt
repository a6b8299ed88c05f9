/*
 * Pairs a nullable budget fee and coupon, both null until set within the module.
 */
package com.garvoza.service.daijia.home

import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons

class Cost {
    internal var budget: Budget.Fee? = null
    internal var coupon: Coupons.Coupon? = null
}
