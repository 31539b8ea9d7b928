/*
 * After storage permission is granted, continues the share by calling doShare with the button's
 * isMoments and scroll view.
 */
package com.zenvorio.gwei.activity

import android.os.Environment
import com.blankj.utilcode.util.PermissionUtils

class ShareStorageCallback(private val listener: ShareBtnClickListener) : PermissionUtils.SimpleCallback {

    override fun onGranted() {
        listener.activity.doShare(listener.isMoments, listener.layoutScrollView)
    }

    override fun onDenied() {
        // A denial shows the "no permission" toast only when the public pictures directory cannot
        // be written.
        if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).canWrite()) {
            listener.activity.toast("无权限")
        }
    }
}
