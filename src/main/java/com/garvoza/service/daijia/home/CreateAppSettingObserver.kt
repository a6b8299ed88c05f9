/*
 * Opens a booking-time picker when app settings arrive. The raw JSON in the AppSetting is read as
 * an array of SubSetting. Each daijia entry's nested JSON is read as a Setting, and its start and
 * end times bound a TimePicker.
 */
package com.garvoza.service.daijia.home

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Setting
import com.garvoza.sdk.repository.pojo.SubSetting
import com.garvoza.service.main.widget.TimePicker

internal class CreateAppSettingObserver(val fragment: CreateFragment) : Observer<AppSetting> {
    override fun onChanged(t: AppSetting?) {
        val appSetting = t?.appSetting
        // The appSetting field holds a JSON array string, and Gson maps each element of it to a
        // SubSetting.
        val settings: Array<SubSetting> = Gson().fromJson(
            appSetting,
            Array<SubSetting>::class.java
        )
        for (setting in settings) {
            // Only the daijia business settings define the bookable time window
            if ("daijia" == setting.businessType) {
                val subJson = setting.subJson
                val subSetting = Gson().fromJson(
                    subJson,
                    Setting::class.java
                )
                val bookChangeStartTime = subSetting.bookChangeStartTime
                val bookChangeEndTime = subSetting.bookChangeEndTime
                // The picker takes the bookChangeStartTime and bookChangeEndTime of this entry as
                // its range. fragment.mActivity must be non-null here, or the !! throws.
                val timePicker =
                    TimePicker(
                        fragment.mActivity!!,
                        bookChangeStartTime,
                        bookChangeEndTime
                    )
                // The select listener receives this observer, which gives it access to the
                // fragment. Each daijia entry in the array opens its own picker.
                timePicker.setOnSelectListener(CreateBookTimeSelectListener(this)).show()
            }
        }
    }

}
