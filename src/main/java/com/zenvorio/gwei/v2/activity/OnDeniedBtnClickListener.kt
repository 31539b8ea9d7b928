/*
 * Stateless singleton, so one instance can be set on any number of DefTipsDialogs; it reacts only
 * to which button was pressed.
 */
package com.zenvorio.gwei.v2.activity

import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog

object OnDeniedBtnClickListener : DefTipsDialog.OnBtnClickListener {

    override fun onBtnClick(isLeft: Boolean, dialog: DefTipsDialog) {
        // Only the right button opens the app's system settings so the permission can be granted
        // there. Both buttons close the dialog.
        if (!isLeft) {
            PermissionUtils.launchAppDetailsSettings()
        }
        dialog.dismiss()
    }
}
