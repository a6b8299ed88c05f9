/*
 * Dialog button handler that requests fine location permission. If granted, it asks the activity's
 * view model to request location; if denied, it shows an error toast.
 */
package com.garvoza.service.main.home

import android.content.DialogInterface

import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.devkit.widget.toast.Toastly

class RequestLocationPermissionListener(val activity: HomeActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        //申请定位权限
        RxPermissions(activity)
                .request("android.permission.ACCESS_FINE_LOCATION").subscribe { granted ->
                    if (granted) {
                        activity.viewModel.requestLocation()
                    } else {
                        Toastly.e("您已拒绝定位权限")
                    }
                }
        // The dialog closes at once, before the permission result arrives.
        di.dismiss()
    }
}
