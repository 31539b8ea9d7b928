/*
 * When the tips dialog reports an unconfirmed click, it requests the LOCATION permission with
 * PermissionRationale and a PermissionCallback. The dialog is dismissed in every case.
 */
package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog

class PermissionDialogListener(public val activity: StrategyAddV2Activity) : DefTipsDialog.OnBtnClickListener {
    override fun onBtnClick(confirmed: Boolean, dialog: DefTipsDialog) {
        if (!confirmed) {
            PermissionUtils.permission("LOCATION")
                    .rationale(PermissionRationale)
                    .callback(PermissionCallback(this))
                    .request()
        }
        dialog.dismiss()
    }

}
