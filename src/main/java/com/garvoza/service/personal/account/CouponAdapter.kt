/*
 * Binds one coupon per list row: the usage condition, the value and unit, the name, the validity
 * range and a days-left countdown. Rows that are not in time, or lists that are not selectable,
 * get the other color and a disabled row. A row whose couponId equals selectedId gets the checked
 * image and reports its position through callBackPosition, which is how the owner learns the
 * selected index. selectedId starts at the couponId passed in and can be changed by the owner, who
 * must then rebind the rows for the check images to follow.
 */
package com.garvoza.service.personal.account

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter

import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.R

import java.util.Locale

/**
 * callBackPosition runs during binding, so it fires again each time the selected row is rebound,
 * not just once.
 */
class CouponAdapter(@LayoutRes val layoutResId: Int, val isCanSelected: Boolean, val couponId: Long = -1, var callBackPosition: (Int) -> Unit = {}) : LoadMoreAdapter<Coupons.Coupon>(layoutResId) {

    // Captured once when the adapter is built, so days-left is measured from that moment and does
    // not advance while the list stays on screen.
    private val currentTime = System.currentTimeMillis()

    var selectedId = couponId

    override fun convert(holder: HelperHolder, position: Int, data: Coupons.Coupon) {

        holder.findView<TextView>(R.id.text_con_use).text = "使用条件:\n限在时间段${data.conUse}使用"

        if (data.isInTime == 1) {
            holder.findView<ImageView>(R.id.coupon_gou).visibility = View.VISIBLE
            holder.findView<LinearLayout>(R.id.li_root).isEnabled = true
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponValue).setTextColor(Color.parseColor(
                "#ffcc00"))
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponType).setTextColor(Color.parseColor("#ffcc00"))
        } else {
            holder.findView<ImageView>(com.garvoza.service.personal.R.id.coupon_gou).visibility = View.INVISIBLE
            holder.findView<LinearLayout>(com.garvoza.service.personal.R.id.li_root).isEnabled = false
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponValue).setTextColor(Color.parseColor("#999999"))
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponType).setTextColor(Color.parseColor("#999999"))
        }

        // Runs after the in-time block so that a non-selectable list hides the check and disables
        // the row even for in-time coupons.
        if (!isCanSelected) {
            holder.findView<ImageView>(com.garvoza.service.personal.R.id.coupon_gou).visibility = View.INVISIBLE
            holder.findView<LinearLayout>(com.garvoza.service.personal.R.id.li_root).isEnabled = false
        }

        // When is_see is 0 the value shows fixed text in the in-time color even for an expired
        // coupon, and the unit view is removed from layout.
        if (data.is_see == 0) {
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponValue).text = "优惠"
            holder.findView<TextView>(com.garvoza.service.personal.R.id.couponValue).setTextColor(Color.parseColor("#ffcc00"))
            holder.findView<TextView>(R.id.couponType).visibility = View.GONE
        } else {
            holder.findView<TextView>(R.id.couponType).visibility = View.VISIBLE
            if (data.type == 1) {
                holder.findView<TextView>(R.id.couponType).text = "折"
                // discount is divided by 10 before being formatted with one decimal place.
                holder.findView<TextView>(R.id.couponValue).text = String.format(Locale.CHINESE, "%.1f", data.discount.div(10))
            } else {
                holder.findView<TextView>(R.id.couponType).text = "元"
                holder.findView<TextView>(R.id.couponValue).text = data.deductible.toString()
            }
        }
        holder.findView<TextView>(R.id.couponTypeCategory).text = data.couponName

        // Times arrive in seconds and are scaled to milliseconds; a beginTime of 0 leaves the
        // start date blank, so only the end date shows.
        val beginTime = if (data.beginTime == 0L) "" else CommonUtil.dateFormat(data.beginTime.times(1000), "yyyy-MM-dd")
        val endTime = CommonUtil.dateFormat(data.endTime.times(1000), "yyyy-MM-dd")

        holder.findView<TextView>(R.id.time).text = String.format(Locale.CHINESE, "有效时间 %s 至 %s", beginTime, endTime)

        // remaining time in milliseconds
        val remaining = data.endTime.times(1000) - currentTime

        // Integer division drops the partial day: 3.5 days left shows 3, and anything under one
        // day shows 0 while still counting as not expired.
        val days = remaining.div((1000 * 60 * 60 * 24)).toInt()

        if (remaining >= 0) {
            holder.findView<TextView>(R.id.timeLine).text = String.format(Locale.CHINESE, "%d天后过期", days)
        } else {
            holder.findView<TextView>(R.id.timeLine).text = "已过期"
        }
        // The selected coupon is reported only when its row is bound, so the owner's index stays
        // unset until that row has been drawn.
        if (data.couponId == selectedId) {
            holder.findView<ImageView>(R.id.coupon_gou).setImageResource(R.mipmap.main_gou4)
            callBackPosition(position)
        } else {
            holder.findView<ImageView>(R.id.coupon_gou).setImageResource(R.mipmap.main_gou3)
        }

    }
}
