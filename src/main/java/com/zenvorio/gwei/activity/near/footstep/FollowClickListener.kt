/*
 * Sends a follow or unfollow request for the author of the activity's current footstep detail,
 * with the branch chosen by the detail's isfollow flag. On success the follow branch's callback
 * sets isfollow to 1, restyles the attention button and posts two sticky MessageEvents. The
 * unfollow result goes to FollowRemoveCallback, which is given the activity.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil

/**
 * Toggles following the footstep's author: isfollow == 1 means already followed, so the tap
 * unfollows; anything else goes to the follow branch. A null detail does nothing.
 */
class FollowClickListener(val activity: FootStepDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Without a loaded detail there is no member_id to send, so the tap is ignored; the later
        // !! dereferences on mFootstepDetail rely on this guard.
        if (activity.mFootstepDetail == null) return
        if (activity.mFootstepDetail != null && activity.mFootstepDetail!!.isfollow == 1) {
            //取关操作
            Kalle.post(Api.USER_FOLLOW_DELETE)
                .param("login_token", UserDataHelper.getInstance().loginToken)
                .param("follow_member_id", activity.mFootstepDetail!!.member_id!!)
                .perform(FollowRemoveCallback(activity))
        } else {
            //关注操作
            Kalle.post(Api.USER_FOLLOW_ADD)
                .param("login_token", UserDataHelper.getInstance().loginToken)
                .param("follow_member_id", activity.mFootstepDetail!!.member_id!!)
                .perform(object : SimpleCallback<Any>() {
                    override fun onResponse(response: SimpleResponse<Any, String>) {
                        if (response.isSucceed) {
                            // Setting the local flag to 1 means the next tap on the same button
                            // takes the unfollow branch without reloading the detail.
                            activity.mFootstepDetail?.isfollow = 1
                            activity.findViewById<TextView>(R.id.attention).text = "✓ 已关注"
                            activity.findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.btn_white_border_white)
                            activity.findViewById<TextView>(R.id.attention).setTextColor(ResourceUtil.color(R.color.white))
                            // Two sticky events are posted, one tagged for the personal center and
                            // one for the footstep detail, so subscribers to either tag receive
                            // the follow change.
                            EventBusUtil.postStickyEvent(MessageEvent("个人中心"))
                            EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
                        } else {
                            // On failure the flag and the button stay unchanged, and only the
                            // message from response.failed() is shown.
                            activity.toast(response.failed())
                        }
                    }
                })
        }
    }
}
