/*
 * Lets the user choose between leaving now and booking a time. A click opens an OrderTypeDialog
 * seeded with the current start-time label, and the dialog's callback updates the view model.
 */
package com.garvoza.service.daijia.home

import android.view.View
import android.widget.TextView
import com.garvoza.service.daijia.R

internal class CreateBookTimeClickListener(val fragment: CreateFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated clicks never stack dialogs.
        if(fragment.orderTypeDialog == null || !fragment.orderTypeDialog!!.isShowing){
            fragment.orderTypeDialog = fragment.activity?.let {
                OrderTypeDialog(it, fragment.view!!.findViewById<TextView>(R.id.startTime).text.toString()) { type: Int ->
                    if (type==0){
                        // Type 0 resets the label, and a book time of -1, to the
                        // immediate-departure case before repricing.
                        fragment.view!!.findViewById<TextView>(R.id.startTime).text="现在出发"
                        fragment.viewModel.setBookTime(-1)
                        fragment.viewModel.getPrice(false)
                    }else if (type==1){
                        // With type 1 the price flag is true only while the label differs from the
                        // immediate-departure text.
                        fragment.viewModel.getAppSetting()
                        fragment.viewModel.getPrice( fragment.view!!.findViewById<TextView>(R.id.startTime).text.toString()!="现在出发"
                        )
                    }
                }
            }
            fragment.orderTypeDialog?.show()
        }
    }


}
