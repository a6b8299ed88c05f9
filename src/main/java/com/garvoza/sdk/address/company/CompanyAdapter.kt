/*
 * Binds each address row to one label, showing the area name and falling back to the city name
 * when the area name is empty, so city-level entries still get a name.
 */
package com.garvoza.sdk.address.company

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.alibaba.android.arouter.utils.TextUtils
import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.CompanyAddress

class CompanyAdapter(layoutResId:Int):EasyAdapter<CompanyAddress.Address>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: CompanyAddress.Address) {
        if (!TextUtils.isEmpty(data.areaName))
            holder.findView<TextView>(R.id.companyName).text = data.areaName
        else
            holder.findView<TextView>(R.id.companyName).text = data.cityName
    }
}
