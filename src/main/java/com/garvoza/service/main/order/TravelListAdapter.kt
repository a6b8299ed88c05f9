/*
 * Binds orders into rows of a paging list. Each row gets the order number, booking kind and a
 * confirmation code, in addition to the place, type, time and status fields.
 */
package com.garvoza.service.main.order

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class TravelListAdapter(@LayoutRes layoutResId: Int) : LoadMoreAdapter<Order>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: Order) {
        // Only statuses 1, 25, 28 and 30 show confirmCode. Other statuses make the view INVISIBLE,
        // so it keeps its layout space and the rows stay aligned.
        if(data.status == 1 || data.status == 25 || data.status == 28 || data.status == 30){
            holder.findView<TextView>(R.id.text_write_of_code)?.visibility=View.VISIBLE
            holder.findView<TextView>(R.id.text_write_of_code)?.text=data.confirmCode
        }else{
            holder.findView<TextView>(R.id.text_write_of_code)?.visibility=View.INVISIBLE
        }
        holder.findView<TextView>(R.id.startPlace).text = data.bookAddress
        holder.findView<TextView>(R.id.endPlace).text = data.destination
        holder.findView<TextView>(R.id.type).text = data.orderTypeName
        holder.findView<TextView>(R.id.orderNumber).text = "订单号：${data.orderNo}"

        holder.findView<TextView>(R.id.time)
            .text = CommonUtil.dateFormat(data.bookTime * 1000L, "MM月dd日 HH:mm")
        // Booked orders (isBookOrder == 1) and real-time orders each get a fixed label here, while
        // statusStr goes to its own view below.
        holder.findView<TextView>(R.id.order_type).text = if (data.isBookOrder == 1) {
            "预约订单"
        } else {
            "实时单"
        }
        holder.findView<TextView>(R.id.status).text = data.statusStr

    }

}
