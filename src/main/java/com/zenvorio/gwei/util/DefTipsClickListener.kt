/*
 * Handles the buttons of a tips dialog. A non-confirm press requests location permission; once it
 * is granted, JiWeiItemHelper.toMap gets the recommendation's jiwei_for_sale, is_lock,
 * jiwei_log_id and coordinates, and a denial does nothing. The dialog is dismissed after either
 * button, while the permission request proceeds independently.
 */
package com.zenvorio.gwei.util

import android.content.Context
import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.GWeiFindRecommend

internal class DefTipsClickListener(private val context: android.content.Context, private val recommend: GWeiFindRecommend): DefTipsDialog.OnBtnClickListener {
    override fun onBtnClick(confirm: Boolean, dialog: DefTipsDialog?) {
        if (!confirm) {
            PermissionUtils.permission("LOCATION")
                .rationale(LocationRationaleListener)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        JiWeiItemHelper.toMap(
                            context, recommend.jiwei_for_sale, recommend.is_lock,
                            recommend.jiwei_log_id, recommend.latitude, recommend.longitude
                        )
                    }

                    override fun onDenied() {}
                })
                .request()

        }
        dialog?.dismiss()
    }

}
