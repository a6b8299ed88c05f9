/*
 * Opens the dialer or this app's settings page, and reads this app's version.
 */
package com.garvoza.sdk.devkit.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat

object SysUtil {

    /**
     * 拨号界面
     */
    fun callPhone(context: Context, phone: String?) {
        // ACTION_DIAL only fills in the number and the user places the call, so no call permission
        // is needed. A null phone gives "tel:null".
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // NEW_TASK lets this start from a context that isn't an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 本应用的系统设置页（开启权限）
     */
    fun toSelfSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun getVersionName(context: Context): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun getVersionCode(context: Context): Long {
        // PackageInfoCompat returns the long version code on every API level, including the major
        // part on newer ones.
        return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }
}
