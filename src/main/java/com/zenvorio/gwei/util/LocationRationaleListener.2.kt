package com.zenvorio.gwei.util

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

/**
 * When a rationale is needed, this opens the app settings page instead of asking again, and
 * shouldRequest is never called.
 */
internal object LocationRationaleListener : PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        PermissionUtils.launchAppDetailsSettings()
    }
}
