/*
 * Pager adapter whose pages are the fragments last passed to setData, in that order.
 */
package com.garvoza.service.main.order

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvoza.sdk.devkit.app.AppFragment

/**
 * 正在执行的订单适配器
 */
class TravelFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var fragments = arrayListOf<AppFragment>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun setData(fragments: ArrayList<AppFragment>) {
        // The adapter keeps the caller's list itself rather than a copy, then tells the pager that
        // the page set changed.
        this.fragments = fragments
        notifyDataSetChanged()
    }
}
