/*
 * Company-user action for both shortcut buttons. It starts TaskPubAct for a result under
 * REQUEST_CODE_PUB_TASK, with ARGS_PUB_TYPE taken from the clicked button, then dismisses the
 * dialogs.
 */
package com.zenvorio.gwei

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.zenvorio.gwei.v2.activity.TaskPubAct

class ShortcutTaskAction(
    private val listener: ShortcutDialogListener,
    private val dialog: AlertDialog
) : (View) -> Unit {

    /**
     * The point button sends publish type 0; every other view sends type 1.
     */
    override fun invoke(v: View) {
        val intent = Intent(listener.activity, TaskPubAct::class.java)
        intent.putExtra(
            "ARGS_PUB_TYPE",
            if (v.id == R.id.stv_btn_point) 0 else 1
        )
        listener.activity.startActivityForResult(
            intent,
            listener.activity.REQUEST_CODE_PUB_TASK
        )
        dialog.dismiss()
        // The activity's shortcutDialog field is dismissed only when it is set.
        listener.activity.shortcutDialog?.dismiss()
    }

}
