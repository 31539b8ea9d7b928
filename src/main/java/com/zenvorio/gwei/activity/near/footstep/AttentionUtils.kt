package com.zenvorio.gwei.activity.near.footstep

import androidx.appcompat.app.AppCompatActivity
import com.zenvabex.common.util.SUtils
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import io.reactivex.functions.Consumer

object AttentionUtils {

    /**
     * Follows memberId, or unfollows when the server says the user already follows them, and
     * reports the new follow state and the member. from names the screen for the follow event.
     * Nothing is sent until the user is logged in.
     */
    fun doAttention(
        activity: AppCompatActivity,
        userId: Long,
        memberId: Int,
        from: String?,
        callback: (isFollow: Boolean, memberId: Int) -> Unit
    ) {
        if (CUtils.checkLogin(activity, true, true)) return
        val token = UserDataHelper.getInstance().loginToken
        val server = RetrofitUtils.getDefServer()
        AnalyticsUtils.getInstance().logEventFollowUser(from)
        RxJavaHelper.autoDispose(
            server.getOtherUserInfo(token, memberId).flatMap { info ->
                val follow = info.data?.is_follow != 1
                (if (follow) server.addFollow(token, memberId) else server.deleteFollow(token, memberId))
                    .map { Pair(it, follow) }
            },
            activity,
            Consumer { (response, follow) ->
                if (response.isSuccess) callback(follow, memberId) else SUtils.toast(response.message)
            },
            Consumer { SUtils.toast("关注失败，请稍后再试") }
        )
    }
}
