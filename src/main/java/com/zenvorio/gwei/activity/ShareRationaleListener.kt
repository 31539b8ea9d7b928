package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

/**
 * 申请分享功能时未获取存储权限触发的权限解释回调，直接进入设置
 */
object ShareRationaleListener : PermissionUtils.OnRationaleListener {

    override fun rationale(
        transActivity: UtilsTransActivity,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
    ) {
        // Always opens app settings and ends the request as denied, so the system dialog is not
        // shown again.
        PermissionUtils.launchAppDetailsSettings()
        shouldRequest.again(false)
    }
}
