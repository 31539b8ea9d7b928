package com.zenvorio.gwei.util

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

/**
 * Skips the rationale prompt and sends the user straight to the app's system settings page.
 */
internal object LocationRationaleListener : PermissionUtils.OnRationaleListener {
    override fun rationale(
        activity: UtilsTransActivity,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
    ) {
        // The request ends as denied; the user has to grant the permission in settings.
        PermissionUtils.launchAppDetailsSettings()
        shouldRequest.again(false)
    }
}
