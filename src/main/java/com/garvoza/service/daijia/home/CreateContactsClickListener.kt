/*
 * Asks for contacts permission when clicked. If it is granted, contact picking starts with the
 * fragment's REQUEST_CONTACTS code. If it is denied, the user is sent to the app settings.
 */
package com.garvoza.service.daijia.home

import android.Manifest
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.devkit.util.SysUtil

internal class CreateContactsClickListener(val fragment: CreateFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        RxPermissions(fragment.mActivity!!).request(
            Manifest.permission.READ_CONTACTS
        ).subscribe { granted: Boolean ->
            if (granted) {
                ContactsHelper.getContacts(fragment,fragment.REQUEST_CONTACTS)
            } else {
                // On denial a toast asks the user to enable permissions and this app's system
                // settings page opens. Nothing happens if mActivity is null.
                fragment.mActivity?.run {
                    Toast.makeText(this, "请开启应用权限", Toast.LENGTH_SHORT).show()
                    SysUtil.toSelfSetting(this)
                }
            }
        }
    }

}
