/*
 * Handles the buttons of a tips dialog shown for a list item. Confirm asks for location permission
 * and, once it is granted, opens the map for the item's works, passing its sale and lock flags,
 * log id, coordinates, footprint id, images and title. A refused rationale is passed to
 * LocationRationaleListener, and a denial is only logged. Cancel just closes the dialog.
 */
package com.zenvorio.gwei.util

import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity

internal class LinearItemDialogClickListener(
    private val baseActivity: BaseActivity,
    private val item: WorksRecommend
) : DefTipsDialog.OnBtnClickListener {

    override fun onBtnClick(cancel: Boolean, dialog: DefTipsDialog) {
        if (!cancel) {
            PermissionUtils.permission("LOCATION")
                .rationale(LocationRationaleListener)
                .callback(object : PermissionUtils.SimpleCallback {

                    override fun onGranted() {
                        JiWeiItemHelper.toMap(
                            baseActivity,
                            item.works.for_sale,
                            item.works.is_lock,
                            item.works.jiwei_log_id,
                            item.works.latitude,
                            item.works.longitude,
                            item.works.footprint_id,
                            item.works.images,
                            item.works.title
                        )
                    }

                    override fun onDenied() {
                        LogUtils.i(
                            "JiWeiItemHelper",
                            "onDenied"
                        )
                    }
                })
                .request()
        }
        // The dialog is dismissed for both buttons; on confirm this happens right after the
        // permission request starts, before its callback runs.
        dialog.dismiss()
    }

}
