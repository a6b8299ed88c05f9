/*
 * Single-method contract that supplies the chosen coupon, or null if there is none.
 */
package com.garvoza.sdk.repository

import com.garvoza.sdk.repository.pojo.Coupons

interface SelectCoupon {

    fun selectItemCoupon(): Coupons.Coupon?
}
