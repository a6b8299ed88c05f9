/*
 * Binds each order in the run-order list to its row: start and end places, type name, booking time
 * and a status label.
 */
package com.garvoza.service.main.order

import android.widget.TextView
import androidx.annotation.LayoutRes
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class RunOrderAdapter(@LayoutRes layoutResId: Int) : EasyAdapter<Order>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: Order) {
        holder.findView<TextView>(R.id.startPlace).text = data.bookAddress
        holder.findView<TextView>(R.id.endPlace).text = data.destination
        holder.findView<TextView>(R.id.type).text = data.orderTypeName
        // bookTime is multiplied by 1000 before formatting, so a seconds value such as 1700000000
        // becomes 1700000000000 milliseconds.
        holder.findView<TextView>(R.id.time)
            .text = CommonUtil.dateFormat(data.bookTime * 1000L, "MM月dd日 HH:mm")
        // Booked orders (isBookOrder == 1) show a fixed label in place of statusStr.
        holder.findView<TextView>(R.id.status).text = if (data.isBookOrder == 1) {
            "预约订单"
        } else {
            data.statusStr
        }
    }

}
