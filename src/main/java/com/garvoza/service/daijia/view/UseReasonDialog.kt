/*
 * Shows a bottom sheet where the user picks a personal (1) or business (2) use reason. The choice
 * goes to the type listener, and sheet visibility goes to the status listener: 1 on show, 0 on
 * cancel. Set both listeners with the chained setters before calling show().
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.daijia.R

class UseReasonDialog (context: Context) {

    private var onTypeClickListener: ((Int) -> Unit)? = null
    private var statusListener:((Int)->Unit)? = null

    private val mView = LayoutInflater.from(context)
        .inflate(R.layout.dj_dialog_use_reason, null)

    private val bottomDialog: BottomSheetDialog

    init {
        // The business option shows when packagePermission is null, blank, or has an exact "2"
        // entry. For example, "1,2" shows it, but "1,12" splits into ["1","12"] and hides it.
        val isDriver = DataLoader.instance().begin().packagePermission
            .let { it == null || it.isBlank() || it.split(",").contains("2") }

        mView.findViewById<View>(R.id.business).visibility = if (isDriver) View.VISIBLE else View.GONE

        mView.findViewById<View>(R.id.cancel).setOnClickListener { cancel() }
        mView.findViewById<View>(R.id.personal).setOnClickListener {
            // Uses dismiss, not cancel, so the cancel listener does not fire and status 0 is not
            // reported after a choice.
            dismiss()
            onTypeClickListener?.invoke(1)
        }
        mView.findViewById<View>(R.id.business).setOnClickListener {
            dismiss()
            onTypeClickListener?.invoke(2)
        }

        bottomDialog = BottomSheetDialog(context)
        bottomDialog.setContentView(mView)
        bottomDialog.setCanceledOnTouchOutside(true)
        // Fires for the cancel button, a back press or a touch outside. It does not fire for the
        // two choice buttons, which dismiss instead.
        bottomDialog.setOnCancelListener { statusListener?.invoke(0) }

    }

    fun setOnTypeClickListener(listener:((Int)->Unit)): UseReasonDialog{
        this.onTypeClickListener = listener
        return this
    }

    fun setStatusListener(listener:((Int)->Unit)): UseReasonDialog{
        this.statusListener = listener
        return this;
    }

    fun show() {
        // mView has a parent only because setContentView ran in init. The sheet is held collapsed
        // and made non-hideable so it cannot be swiped away.
        val behavior = BottomSheetBehavior.from(mView.parent as View)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false
        bottomDialog.show()
        // Status 1 is reported right after the dialog is asked to show.
        statusListener?.invoke(1)
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

    private fun cancel() {
        bottomDialog.cancel()
    }

}
