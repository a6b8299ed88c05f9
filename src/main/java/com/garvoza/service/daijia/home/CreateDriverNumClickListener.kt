/*
 * Opens a NumberPicker seeded from the user's singleOrder value and passes the chosen number to
 * fragment.setNum.
 */
package com.garvoza.service.daijia.home

import android.view.View
import com.garvoza.service.main.widget.NumberPicker

internal class CreateDriverNumClickListener(val fragment: CreateFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Falls back to 1 when there is no user or the user has no singleOrder value.
        val singleOrder = fragment.viewModel.user?.singleOrder ?: 1
        val numberPicker = NumberPicker(
            fragment.mActivity!!,
            singleOrder
        )
        numberPicker.setOnCompleteListener { num: Int ->
            fragment.setNum(num)
        }.show()
    }

}
