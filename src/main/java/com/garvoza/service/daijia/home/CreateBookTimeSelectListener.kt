/*
 * Shows a picked booking time in the startTime label, saves it on the view model as a timestamp,
 * or -1 for "现在出发", and then requests a new price.
 */
package com.garvoza.service.daijia.home

import android.widget.TextView
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.service.daijia.R

internal class CreateBookTimeSelectListener(private val observer: CreateAppSettingObserver) :
    Function1<String, Unit> {
    override fun invoke(timeStr: String) {
        val fragment = observer.fragment
        fragment.view!!.findViewById<TextView>(R.id.startTime).text = timeStr
        fragment.viewModel.setBookTime(timeStr.takeIf { it != "现在出发" }?.let {
            CommonUtil.parseDate(
                timeStr,
                "yyyy年MM月dd日HH点mm分"
            )
        } ?: -1)
        // The price is asked for as a booking whenever the label is not "现在出发".
        fragment.viewModel.getPrice(fragment.view!!.findViewById<TextView>(R.id.startTime).text.toString() != "现在出发")
    }

}
