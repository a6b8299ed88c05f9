/*
 * Shows tags as check boxes, disabled when onlyShow is true, and joins the checked tags into a
 * comma-separated string.
 */
package com.garvoza.service.main.order

import android.widget.CheckBox
import androidx.annotation.LayoutRes
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.repository.pojo.Tag

class TagAdapter(@LayoutRes layoutResId: Int, private val onlyShow: Boolean = false) : EasyAdapter<Tag>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: Tag) {
        // The item layout's root view has to be a CheckBox, or this cast throws.
        val tv : CheckBox = holder.itemView as CheckBox
        tv.isEnabled = !onlyShow
        tv.isChecked = data.checked
        tv.text = data.tag
    }

    fun getTags():String{
        return StringBuilder().apply {
            mDatas?.forEach {
                if (it.checked)
                    append(it.tag).append(",")
            }
            // Drops the trailing comma: checked "a" and "b" give "a,b," and then "a,b"; with
            // nothing checked the result is empty.
            if (length >= 2)
                delete(length - 1, length)
        }.toString()
    }
}
