/*
 * Click handler that only dismisses the AlertDialog it was given.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import android.view.View

class DismissShortcutDialogListener(private val dialog: AlertDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
