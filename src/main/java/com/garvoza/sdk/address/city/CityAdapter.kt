/*
 * Binds each City to a single TextView row, and returns the City at a position as the sticky entry
 * a sticky decoration asks for.
 */
package com.garvoza.sdk.address.city

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.Sticky
import cn.langwazi.rvhelper.decoration.StickyAdapter

import com.garvoza.sdk.repository.pojo.City

class CityAdapter constructor(layoutResId: Int) : EasyAdapter<City>(layoutResId), StickyAdapter {
    override fun getSticky(position: Int): Sticky? {
        // Positions out of range give null instead of throwing.
        return if (position < 0 || mDatas.size <= position) null else mDatas[position]
    }

    /**
     * The row view is cast directly, so the item layout's root must be a TextView.
     */
    override fun convert(holder: HelperHolder, position: Int, data: City) =
        with(holder.itemView as TextView) { text = data.cityName }
}
