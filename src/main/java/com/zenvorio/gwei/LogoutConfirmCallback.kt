/*
 * Positive-button callback that logs the user out. It stops the location client, clears stored
 * user data, opens LoginActivity, posts MSG_LOGOUT on the default EventBus and selects tab 0.
 */
package com.zenvorio.gwei

import android.content.Intent
import com.zenvorio.gwei.activity.account.LoginActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.view.CustomDialog
import org.greenrobot.eventbus.EventBus

class LogoutConfirmCallback(private val listener: LogoutClickListener) :
    CustomDialog.PositiveButtonCallback {

    override fun onClick() {
        listener.activity.stopLocationClient()
        UserDataHelper.getInstance().clearUser()

        // The intent is built from the application context, but it is started through the
        // activity.
        val it: Intent = Intent(
            listener.activity.applicationContext,
            LoginActivity::class.java
        )
        listener.activity.startActivity(it)
        EventBus.getDefault().post(MessageEvent("MSG_LOGOUT"))
        listener.activity.setTabSelection(0)
    }

}
