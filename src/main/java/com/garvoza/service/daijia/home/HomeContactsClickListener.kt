/*
 * When tapped, requests READ_CONTACTS at runtime. If the permission is granted, it starts contact
 * selection with the fragment and its REQUEST_CONTACTS code. Otherwise it shows a toast and opens
 * the app's own settings screen.
 */
package com.garvoza.service.daijia.home

import android.Manifest
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.devkit.util.SysUtil

internal class HomeContactsClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        RxPermissions(fragment.mActivity!!).request(
            Manifest.permission.READ_CONTACTS
        ).subscribe { granted ->
            if (granted) {
                ContactsHelper.getContacts(
                    fragment,
                    fragment.REQUEST_CONTACTS
                )
            } else {
                // The denial path checks mActivity before the toast and the settings jump, because
                // both need the activity.
                if(fragment.mActivity !=null){
                    Toast.makeText(
                        fragment.mActivity!!,
                        "请开启应用权限",
                        Toast.LENGTH_SHORT
                    ).show()
                    SysUtil.toSelfSetting(fragment.mActivity!!)
                }
            }
        }
    }
}
