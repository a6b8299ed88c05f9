/*
 * Shows the business list in a dialog that starts at the currently selected djTab tab. Picking an
 * entry selects the tab at the same position, so the list order has to match the tab order.
 */
package com.garvoza.service.daijia.home

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.garvoza.service.daijia.R
import com.garvoza.service.daijia.view.DJBusinessDialog

internal class HomeMoreBusinessClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        val currentPosition: Int =
            fragment.view!!.findViewById<TabLayout>(R.id.djTab).selectedTabPosition

        // Nothing opens while businessList has no value.
        fragment.viewModel.businessList.value?.let {
            DJBusinessDialog(fragment.mActivity!!, it).setOnClickListener { position, _ ->
                fragment.view!!.findViewById<TabLayout>(R.id.djTab).getTabAt(position)?.select()
            }.show(currentPosition)
        }
    }
}
