/*
 * Binds message records to list rows for a load-more list, filling in the title, the content, a
 * read-state marker and a time label. Recent messages get a relative label and older ones a
 * formatted date.
 */
package com.garvoza.service.personal.msg

import android.view.View
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.personal.R
import java.util.Locale

internal class MessageAdapter(layoutResId: Int) : LoadMoreAdapter<MsgRecords.Record>(layoutResId) {

    /**
     * Captured once, when the adapter is created. All relative labels are measured against this
     * instant, so they do not advance while the adapter lives.
     */
    private val CURRENT_TIME = System.currentTimeMillis()


    override fun convert(holder: HelperHolder, position: Int, data: MsgRecords.Record) {
        holder.findView<TextView>(R.id.content).text = data.content
        holder.findView<TextView>(R.id.time).text = time(data.time)
        holder.findView<TextView>(R.id.title).text = data.title
        if (data.state == 1) {
            holder.findView<View>(R.id.state).visibility = View.VISIBLE
        } else {
            // Any state other than 1 hides the marker. INVISIBLE keeps the marker's space, so the
            // row layout does not shift.
            holder.findView<View>(R.id.state).visibility = View.INVISIBLE
        }
    }

    // Relative time for the last three days, full date beyond that
    private fun time(_time : Long) : String {
        // Record times are in seconds and are converted to milliseconds. Example: 90 minutes ago
        // gives minute = 90, which shows "1小时前" through integer division. A future time gives
        // minute <= 0. Exactly 4320 minutes still falls in the day branch and shows "3天前".
        val time = _time * 1000
        val minute = ((CURRENT_TIME - time) / 60000).toInt()
        return when {
            minute <= 0 -> "刚刚"
            minute < 60 -> String.format(Locale.CHINESE, "%d分钟前", minute)
            minute < 60 * 24 -> String.format(Locale.CHINESE, "%d小时前", minute / 60)
            minute <= 60 * 24 * 3 -> String.format(Locale.CHINESE, "%d天前", minute / 60 / 24)
            else -> CommonUtil.dateFormat(time, "yyyy-MM-dd HH:mm")
        }
    }
}
