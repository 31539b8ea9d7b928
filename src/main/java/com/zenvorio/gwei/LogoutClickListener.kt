/*
 * Click handler that asks for logout confirmation in a CustomDialog tagged "exit", with
 * LogoutConfirmCallback on the positive button.
 */
package com.zenvorio.gwei

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.zenvabex.common.view.CustomDialog

class LogoutClickListener(val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        CustomDialog()
            .setContent("是否退出登录账号？")
            .setPositiveButton(LogoutConfirmCallback(this))
            .show(activity.fragmentManager, "exit")
        // Drawers close as soon as the dialog is shown, without waiting for the user's answer.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawers()
    }

}
