/*
 * Opens the system phone-number picker and reads the chosen number from its result.
 */
package com.garvoza.sdk.devkit.util

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import androidx.fragment.app.Fragment

/**
 * 从通讯录选择联系人
 */
object ContactsHelper {

    class Contact(val phoneNo: String?)

    /**
     * The result returns to the fragment's onActivityResult under requestCode; its Intent goes to
     * onHandContacts.
     */
    fun getContacts(fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * 读取选择结果，号码去掉空格和横线
     */
    fun onHandContacts(activity: Activity, data: Intent): Contact? {
        // Null is returned when there is no data URI, when the query returns null, or when there
        // is no row.
        val uri = data.data ?: return null
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
        activity.contentResolver.query(uri, projection, null, null, null)?.use {
            if (it.moveToFirst()) {
                // Spaces and hyphens are removed; for example, "12 34-56" becomes "123456".
                return Contact(it.getString(0)?.replace(Regex("[\\s-]"), ""))
            }
        }
        return null
    }
}
