package com.garvoza.service.main.home

import android.content.DialogInterface

object HomeActivityRequestLocationDialogClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
