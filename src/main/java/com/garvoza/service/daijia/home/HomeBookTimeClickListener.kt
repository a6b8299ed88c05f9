/*
 * Opens an order-type dialog seeded with the current formTime text and routes the chosen type to
 * the view model.
 */
package com.garvoza.service.daijia.home

import android.view.View
import android.widget.TextView
import com.garvoza.service.daijia.R

internal class HomeBookTimeClickListener(private val fragment: HomeFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // This returns early so that a second dialog never stacks on one that is already showing.
        if (fragment.orderTypeDialog != null && fragment.orderTypeDialog!!.isShowing) {
            return
        }
        fragment.orderTypeDialog =
            if (fragment.activity != null) OrderTypeDialog(
                fragment.activity!!,
                fragment.view!!.findViewById<TextView>(R.id.formTime).text.toString()
            ) { type ->
                when (type) {
                    // Type 0 resets the field to 现在出发, sets book time -1 and prices the order as
                    // immediate.
                    0 -> {
                        fragment.view!!.findViewById<TextView>(R.id.formTime).text = "现在出发"
                        fragment.viewModel.setBookTime(-1)
                        fragment.viewModel.getPrice(fragment.view!!.findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
                    }
                    1 -> {
                        // Type 1 only requests the app setting here. The getPrice flag reflects
                        // whatever text formTime holds at this moment.
                        fragment.viewModel.getAppSetting()
                        fragment.viewModel.getPrice(fragment.view!!.findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
                    }
                }
            } else null
        fragment.orderTypeDialog?.show()
    }
}
