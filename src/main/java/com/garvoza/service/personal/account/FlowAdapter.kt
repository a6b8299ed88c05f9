/*
 * Binds one account flow record per row: the signed amount, the type text and the time.
 */
package com.garvoza.service.personal.account

import android.graphics.Color
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter

import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.personal.R

class FlowAdapter( layoutResId: Int) : LoadMoreAdapter<Flow.Record>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: Flow.Record) {
        // Negative costs already carry their minus sign and use the dark color; zero and positive
        // costs get a leading plus and the blue color.
        if (data.cost < 0) {
            holder.findView<TextView>(R.id.accountMoney).setTextColor(Color.parseColor("#232323"))
            holder.findView<TextView>(R.id.accountMoney).text = CommonUtil.d2s(data.cost)
        } else {
            holder.findView<TextView>(R.id.accountMoney).setTextColor(Color.parseColor("#007ccb"))
            holder.findView<TextView>(R.id.accountMoney).text = "+" + CommonUtil.d2s(data.cost)
        }
        holder.findView<TextView>(R.id.type).text = data.type


        // time is in seconds and is scaled to milliseconds before formatting.
        holder.findView<TextView>(R.id.time).text = CommonUtil.dateFormat(data.time * 1000, "yyyy-MM-dd HH:mm")
    }
}
