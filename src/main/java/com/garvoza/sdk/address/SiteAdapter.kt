/*
 * Binds each XLocation to one row of the given layout. It shows adrName in the siteName view and
 * adrDetail in the siteAddress view.
 */
package com.garvoza.sdk.address

import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.lbs.XLocation

class SiteAdapter(layoutResId: Int) : EasyAdapter<XLocation>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: XLocation) {
        holder.apply {
            val tvItemName = findView<TextView>(R.id.siteName)
            val tvItemAddress = findView<TextView>(R.id.siteAddress)
            data.apply {
                tvItemName.text = adrName
                tvItemAddress.text = adrDetail
            }
        }
    }
}
