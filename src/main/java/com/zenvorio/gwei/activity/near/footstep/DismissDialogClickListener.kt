package com.zenvorio.gwei.activity.near.footstep

import android.content.DialogInterface

/**
 * Shared singleton for dialog buttons that closes the dialog whatever button was pressed.
 */
internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
