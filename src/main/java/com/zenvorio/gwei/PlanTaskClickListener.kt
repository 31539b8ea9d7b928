/*
 * Handles the plan button of the non-company shortcut dialog: it opens ShootingPlanEditAct for a
 * result under REQUEST_CODE_PLAN, then closes the dialogs.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.zenvorio.gwei.v2.activity.ShootingPlanEditAct

class PlanTaskClickListener(
    private val listener: ShortcutDialogListener,
    private val dialog: AlertDialog
) : View.OnClickListener {

    /**
     * Opens plan editing, then closes both this dialog and the outer shortcut dialog.
     */
    override fun onClick(v: View?) {
        listener.activity.startActivityForResult(
            Intent(listener.activity, ShootingPlanEditAct::class.java),
            listener.activity.REQUEST_CODE_PLAN
        )
        dialog.dismiss()
        // The activity's shortcutDialog field is dismissed only when it is set.
        listener.activity.shortcutDialog?.dismiss()
    }

}
