/*
 * Button handler for the logoff confirm dialog, where the left button is the confirming one. Only
 * the left button opens LogOffAct, but either button dismisses the dialog.
 */
package com.zenvorio.gwei

import android.content.Intent
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.v2.activity.LogOffAct

class LogOffTipsButtonListener(private val listener: LogOffClickListener) :
    DefTipsDialog.OnBtnClickListener {

    override fun onBtnClick(isLeftBtnClick: Boolean, dialog: DefTipsDialog) {
        if (isLeftBtnClick) {
            listener.activity.startActivity(
                Intent(listener.activity, LogOffAct::class.java)
            )
        }
        dialog.dismiss()
    }

}
