/*
 * Binds one FeeItem to a row by setting its title and value text. A colour of 0 counts as unset
 * and falls back to #666666, and a size of 0 keeps the layout's size.
 */
package com.garvoza.service.main.pay

import android.graphics.Color
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R

class FeeDetailAdapter(layoutResId: Int) : EasyAdapter<FeeItem>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: FeeItem) {
        val title = holder.findView<TextView>(R.id.title)
        val value = holder.findView<TextView>(R.id.value)
        title.text = data.title
        value.text = data.value
        if (data.titleColor != 0) {
            title.setTextColor(data.titleColor)
        } else {
            // The else branch resets the colour so that a recycled row does not keep the previous
            // item's colour.
            title.setTextColor(Color.parseColor("#666666"))
        }
        if (data.valueColor != 0) {
            value.setTextColor(data.valueColor)
        } else {
            value.setTextColor(Color.parseColor("#666666"))
        }
        if (data.valueSize != 0F) {
            value.textSize = data.valueSize
        }
        if (data.titleSize != 0F) {
            title.textSize = data.titleSize
        }

    }
}
