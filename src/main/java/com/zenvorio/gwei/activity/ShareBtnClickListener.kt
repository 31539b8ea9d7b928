/*
 * Handles the share confirmation dialog. On confirm it asks for storage permission, and once
 * granted, sharing follows the stored isMoments choice.
 */
package com.zenvorio.gwei.activity

import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog

class ShareBtnClickListener(
    val activity: TagFootprintListActivity,
    val isMoments: Boolean,
    val layoutScrollView: NestedScrollView
) : DefTipsDialog.OnBtnClickListener {

    override fun onBtnClick(cancelled: Boolean, dialog: DefTipsDialog) {
        if (!cancelled) {
            PermissionUtils.permission("STORAGE")
                .rationale(ShareRationaleListener)
                .callback(ShareStorageCallback(this))
                .request()
        }
        // The dialog closes on both confirm and cancel.
        dialog.dismiss()
    }
}
