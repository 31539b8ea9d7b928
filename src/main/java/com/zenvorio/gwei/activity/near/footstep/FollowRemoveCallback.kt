/*
 * Handles the reply to a request whose success clears the follow state in FootStepDetailActivity.
 * On success it sets the cached detail's isfollow to 0, restores the attention button's text and
 * look, and posts two sticky events. On failure it shows the error as a toast.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil

class FollowRemoveCallback(private val activity: FootStepDetailActivity) : SimpleCallback<Any>() {

    override fun onResponse(response: SimpleResponse<Any, String>) {
        if (response.isSucceed) {
            // If mFootstepDetail is null this step does nothing, but the button is still reset
            // below.
            activity.mFootstepDetail?.isfollow = 0
            activity.findViewById<TextView>(R.id.attention).text = "+ 关注"
            activity.findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.login_commit_border)
            // Sticky events also reach subscribers that register after the post, for example a
            // screen that opens later.
            EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
            EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
        } else {
            activity.toast(response.failed())
        }
    }
}
