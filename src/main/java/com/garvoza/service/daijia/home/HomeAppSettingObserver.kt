/*
 * Reacts to an app-setting update by parsing its JSON into an array of sub-settings and, for each
 * entry whose businessType is "daijia", opening a TimePicker bounded by that entry's
 * bookChangeStartTime and bookChangeEndTime. A chosen time is written to the formTime view, stored
 * on the view model as a book time, and then priced.
 */
package com.garvoza.service.daijia.home

import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Setting
import com.garvoza.sdk.repository.pojo.SubSetting
import com.garvoza.service.daijia.R
import com.garvoza.service.main.widget.TimePicker

internal class HomeAppSettingObserver(private val fragment: HomeFragment) :
    Observer<AppSetting> {
    override fun onChanged(t: AppSetting?) {
        val subSettings = Gson().fromJson(
            t?.appSetting,
            Array<SubSetting>::class.java
        )
        subSettings.asList().forEach {
            if ("daijia".equals(it.businessType)) {
                val setting = Gson().fromJson(
                    it.subJson,
                    Setting::class.java
                )
                TimePicker(
                    fragment.mActivity!!,
                    setting.bookChangeStartTime,
                    setting.bookChangeEndTime
                ).setOnSelectListener { time ->
                    fragment.view!!.findViewById<TextView>(R.id.formTime).text =
                        time
                    // The 现在出发 choice is stored as -1. Any other label is parsed with this date
                    // pattern, so the picker's labels must follow the same pattern.
                    fragment.viewModel.setBookTime(
                        if ("现在出发" == time) -1 else CommonUtil.parseDate(
                            time,
                            "yyyy年MM月dd日HH点mm分"
                        )
                    )
                    // The flag is true for any time other than 现在出发, and it is read back from the
                    // formTime text set just above.
                    fragment.viewModel.getPrice(fragment.view!!.findViewById<TextView>(R.id.formTime).text.toString() != "现在出发")
                }.show()
            }
        }
    }
}
