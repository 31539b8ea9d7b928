/*
 * Handles the point button of the non-company shortcut dialog. It reaches MainActivity through the
 * ShortcutDialogListener, starts ShootingListEditAct under REQUEST_CODE_STLIST, and then dismisses
 * the given dialog and, when set, the activity's shortcutDialog.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.zenvorio.gwei.v2.activity.ShootingListEditAct

class PointTaskClickListener(
    private val listener: ShortcutDialogListener,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The request code lets the activity tell this result apart from the other shortcut
        // screens.
        listener.activity.startActivityForResult(
            Intent(
                listener.activity,
                ShootingListEditAct::class.java
            ),
            listener.activity.REQUEST_CODE_STLIST
        )
        dialog.dismiss()
        // Both the sub-dialog and the outer shortcut dialog are closed.
        listener.activity.shortcutDialog?.dismiss()
    }

}
