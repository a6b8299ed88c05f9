/*
 * Opens a NumberPicker initialised with the user's getSingleOrder value, or 1 when either is null,
 * and passes the chosen count to setNum.
 */
package com.garvoza.service.daijia.home

import android.view.View
import com.garvoza.service.main.widget.NumberPicker

internal class HomeDriverNumClickListener(private val fragment: HomeFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        NumberPicker(
            fragment.mActivity!!,
            fragment.viewModel.user?.getSingleOrder()?:1
        ).setOnCompleteListener { num -> fragment.setNum(num) }.show()
    }
}
