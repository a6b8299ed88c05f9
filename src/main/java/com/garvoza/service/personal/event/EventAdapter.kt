/*
 * Binds each activity item to its row by loading the picture host plus the item's centerImg into
 * the row through Glide with rounded corners. The host string and the RoundTransform are built
 * once per adapter and reused for every row.
 */
package com.garvoza.service.personal.event

import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.glide.RoundTransform
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.service.personal.R

class EventAdapter(
    private val fragment: Fragment,
    layoutResId: Int
) : LoadMoreAdapter<Actives.Active>(layoutResId) {

    private val picHost = XAPP.instance().hostPic

    private val roundTransform = RoundTransform(4, XAPP.instance().ctx())

    override fun convert(holder: HelperHolder, position: Int, data: Actives.Active) {
        // The row layout's root must be an ImageView, or the cast throws. The same drawable shows
        // while loading and on error.
        Glide.with(fragment.activity)
            .load(picHost + data.centerImg)
            .placeholder(R.mipmap.p_default_active)
            .error(R.mipmap.p_default_active)
            .bitmapTransform(roundTransform)
            .into(holder.itemView as ImageView)
    }

}
