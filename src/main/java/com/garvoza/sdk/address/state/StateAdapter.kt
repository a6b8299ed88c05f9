/*
 * Binds each State's name into a row and exposes the State at each position as its Sticky entry. A
 * sticky-header decoration can then read header data through getSticky.
 */
package com.garvoza.sdk.address.state

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.Sticky
import cn.langwazi.rvhelper.decoration.StickyAdapter

import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.State

class StateAdapter(layoutResId: Int) : EasyAdapter<State>(layoutResId), StickyAdapter {
    override fun getSticky(position: Int): Sticky? {
        // An out-of-range position such as -1 or mDatas.size gets null instead of an index
        // exception.
        if (position < 0 || mDatas.size <= position) {
            return null
        }
        return mDatas[position]
    }

    /**
     * Only the name is bound. The code and title are not shown in the row.
     */
    override fun convert(holder: HelperHolder, position: Int, data: State) {
        holder.findView<TextView>(R.id.stateName).setText(data.name)
    }
}
