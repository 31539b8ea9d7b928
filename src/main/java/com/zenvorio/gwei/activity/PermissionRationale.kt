package com.zenvorio.gwei.activity

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

object PermissionRationale : PermissionUtils.OnRationaleListener {

    /**
     * Never calls shouldRequest, so the prompt is not repeated; the user is sent to the app's
     * settings screen instead.
     */
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        PermissionUtils.launchAppDetailsSettings()
    }

}
