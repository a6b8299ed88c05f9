/*
 * Shows each favor tag as a TextView styled by whether it is chosen, and collects the chosen ids
 * for submission. Choice is stored on the Like items themselves, so getTags reads it straight from
 * mDatas.
 */
package com.garvoza.service.personal.favor

import android.graphics.Color
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.repository.pojo.Likes
import com.garvoza.service.personal.R

class FavorAdapter(layoutResId: Int) :
    EasyAdapter<Likes.Like>(layoutResId) {

    /**
     * The row root must be a TextView. Only isChoose() == 1 counts as chosen, and every other
     * value draws the unchosen style.
     */
    override fun convert(holder: HelperHolder, position: Int, data: Likes.Like) {
        // 1 为选中
        if (data.isChoose() == 1) {
            (holder.itemView as TextView)
                .setBackgroundResource(R.drawable.p_item_favor_bg1)
            (holder.itemView as TextView).setTextColor(Color.rgb(0xff, 0xcc, 0x00))
            (holder.itemView as TextView).text = data.text
        } else {
            (holder.itemView as TextView)
                .setBackgroundResource(R.drawable.p_item_favor_bg2)
            (holder.itemView as TextView).setTextColor(Color.rgb(0x66, 0x66, 0x66))
            (holder.itemView as TextView).text = data.text
        }
    }

    /**
     * Joins the ids of chosen items with commas, e.g. chosen ids 3 and 7 give "3,7". With none
     * chosen it returns an empty string.
     */
    fun getTags(): String {
        val builder = StringBuilder()
        for (like in mDatas) {
            if (like.isChoose() == 1) {
                builder.append(like.id).append(",")
            }
        }
        if (builder.isNotEmpty()) {
            // Removes the trailing comma the loop leaves after the last id.
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }
}
