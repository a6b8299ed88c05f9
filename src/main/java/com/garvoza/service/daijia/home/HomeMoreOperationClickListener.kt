/*
 * Reveals the coupon and money area at once, then runs upAnimation 600 ms later on the fragment's
 * handler.
 */
package com.garvoza.service.daijia.home

import android.view.View

internal class HomeMoreOperationClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.setCouponAndMoney(View.VISIBLE)
        fragment.mHandler.postDelayed({ fragment.upAnimation() }, 600)
    }
}
