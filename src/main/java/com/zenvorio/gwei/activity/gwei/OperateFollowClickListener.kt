/*
 * Follow button handler on the ji wei detail screen. It reads the author from the activity's
 * current jiWeiDetail and sends a follow or unfollow through OperateUtils.operateFollow with the
 * existing has_follow flag. The result repaints stv_operate_follow. The detail is captured once as
 * item1, so the callback updates the object that was current at tap time. The callback clears the
 * activity's loading indicator and isRequesting flag.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.OperateUtils

// 关注
internal class OperateFollowClickListener(private val activity: GWeiDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // 处理关注事件
        val item1 = activity.jiWeiDetail
        // With no detail loaded, the tap does nothing.
        if (item1 != null) {
            val userId = activity.jiWeiDetail!!.member_id
            // A member_id of zero or below is rejected before showLoading, so this early return
            // needs no hideLoading.
            if (userId <= 0) {
                activity.toast("无效用户")
                return
            }
            activity.showLoading()
            // The follow event is logged before the request, whatever its result.
            AnalyticsUtils.getInstance().logEventFollowUser("机位详情")
            val token = UserDataHelper.getInstance().loginToken
            // The current has_follow flag is passed along, and the callback reads the new flag
            // from state[0].
            OperateUtils.operateFollow(
                token,
                userId,
                activity.findViewById<SuperTextView>(R.id.stv_operate_follow),
                item1.has_follow,
                activity as LifecycleOwner,
                object : OperateUtils.OnOperateResult {
                    override fun <T : SimpleResponse<*>?> onResult(
                        response: T,
                        vararg state: Int
                    ) {
                        if (response != null) {
                            // Only a successful response changes has_follow and the colour. A
                            // failed non-null response leaves the button as it was but still
                            // clears loading.
                            if (response.isSuccess) {
                                item1.has_follow = state[0]
                                // has_follow of 1 paints the button grey (#999999); anything else
                                // paints it green (#52D39D).
                                activity.findViewById<SuperTextView>(R.id.stv_operate_follow).setSolid(
                                    if (item1.has_follow == 1) Color.parseColor("#999999") else Color.parseColor(
                                        "#52D39D"
                                    )
                                )
                            }
                        } else {
                            // A null response reports an error unless state[0] is the
                            // login-redirect code.
                            if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                activity.doRequestError()
                            }
                        }
                        activity.hideLoading()
                        // Loading and isRequesting are both reset on every result path.
                        activity.isRequesting = false
                    }

                })
        }
    }
}
