/*
 * Asks for microphone permission through PermissionUtils when the view is clicked. When it is
 * granted, the activity's recording bottom sheet opens. When it is denied, a DefTipsDialog
 * explains why the microphone is needed.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import com.blankj.utilcode.util.PermissionUtils
import com.zenvorio.gwei.dialog.DefTipsDialog

internal class MicPermissionClickListener(private val activity: FootStepAddActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        PermissionUtils.permission("MICROPHONE").callback(object :
            PermissionUtils.SimpleCallback {
            override fun onGranted() {
                // 已具备麦克风权限，弹出底部录音对话框
                activity.addRecordBottomSheetDialog()
            }

            override fun onDenied() {
                DefTipsDialog.getInstance(activity)
                    .setTitle("权限申请").setContent("添加语音描述需要使用到麦克风权限，使G位能够录制音频语音；")
                    .setLeftBtnText("拒绝申请").setRightBtnText("前往设置中心").setOnBtnClickListener(
                        object : DefTipsDialog.OnBtnClickListener {
                            override fun onBtnClick(
                                isLeftBtn: Boolean,
                                dialog: DefTipsDialog
                            ) {
                                // The left button only closes the dialog; the right one opens the
                                // app's system settings page so the permission can be granted
                                // there.
                                if (!isLeftBtn) {
                                    PermissionUtils.launchAppDetailsSettings()
                                }
                                dialog.dismiss()
                            }
                        }).show()
            }
        }).request()
    }
}
