package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

object PermissionRationale : PermissionUtils.OnRationaleListener {

    /**
     * Ends the request without repeating the prompt; the user is sent to the app's
     * settings screen instead.
     */
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        PermissionUtils.launchAppDetailsSettings()
        shouldRequest.again(false)
    }

}
