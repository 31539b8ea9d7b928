/*
 * Button handler that keeps what a later share needs: the scroll view, an AlertDialog and the
 * isMoments flag. Once storage permission is granted, it passes them to the fragment's doShare;
 * the confirm button does nothing beyond closing the tips dialog.
 */
package com.zenvorio.gwei.v2.fragment

import android.app.AlertDialog
import android.os.Environment
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog

/**
 * Tips弹窗
 */
internal class PosterPermissionListener(
    val fragment: GWeiListLazyFragmentV2,
    private val layoutScrollView: NestedScrollView,
    private val dialog: AlertDialog,
    private val isMoments: Boolean
) : DefTipsDialog.OnBtnClickListener {
    /**
     * Only the cancel button starts the storage request; both buttons close the tips dialog at the
     * end.
     */
    override fun onBtnClick(confirm: Boolean, dialog: DefTipsDialog) {
        if (!confirm) {
            // The rationale sends the user to app settings instead of re-prompting; sharing runs
            // only once storage is granted.
            PermissionUtils.permission("STORAGE")
                .rationale { _, shouldRequest -> PermissionUtils.launchAppDetailsSettings(); shouldRequest.again(false) }
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The label picks the stored AlertDialog, because onBtnClick's own dialog
                        // parameter shadows that name.
                        fragment.doShare(layoutScrollView, this@PosterPermissionListener.dialog, isMoments)
                    }

                    override fun onDenied() {
                        // On denial the toast shows only if the public pictures directory is not
                        // writable, so a denial with a writable directory stays silent.
                        if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).canWrite()) {
                            fragment.toast("无权限")
                        }
                    }
                })
                .request()
        }
        // Runs straight after request() is issued, so the tips dialog closes before the permission
        // outcome arrives.
        dialog.dismiss()
    }
}
