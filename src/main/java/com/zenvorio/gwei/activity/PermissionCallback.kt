/*
 * Handles the permission result: a grant runs the activity's setup only if needInit is set, and a
 * denial shows a warning and finishes the activity.
 */
package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.PermissionUtils

class PermissionCallback(private val listener: PermissionDialogListener) : PermissionUtils.SimpleCallback {
    override fun onGranted() {
        if (listener.activity.needInit) {
            listener.activity.doInit()
        }
    }

    override fun onDenied() {
        listener.activity.toast("权限申请未通过，无法正常创建攻略！")
        listener.activity.finish()
    }

}
