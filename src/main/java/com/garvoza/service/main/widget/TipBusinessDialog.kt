/*
 * Builds a bottom sheet from a fixed layout whose toCity button closes the sheet and starts
 * CompanyActivity for a result under the caller's request code. The activity passed in both hosts
 * the sheet and receives that result, so it must handle the same request code.
 */
package com.garvoza.service.main.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.service.main.R

class TipBusinessDialog(activity: Activity, requestCode: Int) {

    private val bottomDialog: BottomSheetDialog

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.main_layout_no_business, null)
        // The sheet is dismissed before the launch, so it is no longer showing when the result
        // comes back to the activity.
        view.findViewById<View>(R.id.toCity).setOnClickListener {
            dismiss()
            val intent = Intent(activity, CompanyActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
        bottomDialog = BottomSheetDialog(activity)
        bottomDialog.setContentView(view)
        bottomDialog.setCancelable(true)
        // Back can still close the sheet, but a tap outside it does not.
        bottomDialog.setCanceledOnTouchOutside(false)
    }

    fun show() {
        // Repeat calls while the sheet is visible do nothing.
        if (!bottomDialog.isShowing) {
            bottomDialog.show()
        }
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

}
