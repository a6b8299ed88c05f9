/*
 * Stateless button handler that dismisses the dialog, whichever button was pressed.
 */
package com.garvoza.service.main.home

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
