/*
 * Click handler that begins account deletion. If the stored logoff status is 1, it stops with a
 * toast. Otherwise it shows a confirm dialog whose buttons are handled by
 * LogOffTipsButtonListener.
 */
package com.zenvorio.gwei

import android.view.View
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvabex.common.util.SPUtils

class LogOffClickListener(val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val logOffStatus = SPUtils.getInstance().getInt(
            "KEY_USER_LOGOFF_STATUS",
            0
        )
        // The status defaults to 0 when unset, and only exactly 1 blocks a repeat request.
        if (logOffStatus == 1) {
            activity.toast("请勿重复提交注销申请！")
            return
        }
        DefTipsDialog.getInstance(activity)
            .setTitle("提示")
            .setContent("您将进入注销账号流程（注销账号申请通过后将在平台删除所有与您相关的数据）！请您确认是否需要注销账户！")
            .setLeftBtnText("是的")
            .setRightBtnText("点错了")
            .setOnBtnClickListener(
                LogOffTipsButtonListener(this)
            )
            .show()
    }

}
