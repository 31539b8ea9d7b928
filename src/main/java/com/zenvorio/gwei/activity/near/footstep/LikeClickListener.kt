/*
 * Toggles the current user's like on the displayed footprint. Both branches send a GET with the
 * login token and footprint_id. On success each branch updates islike and like_count on the shared
 * mFootstepDetail, refreshes the badge and the like button's color and icon, and posts a sticky
 * footstep-detail event. Because the next tap reads the flag written here, repeated taps alternate
 * between the two endpoints.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.view.View
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.constants.Api
import com.zenvorio.gwei.entity.Follow
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.ResourceUtil

class LikeClickListener(val activity: FootStepDetailActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        // An islike of 1 selects the remove-like endpoint; any other value, including 0, selects
        // the add-like one.
        if(activity.mFootstepDetail?.islike==1) {
            Kalle.get(Api.ADD_FOOTPRINT_REMOVE_LIKE)
                    .param("login_token", UserDataHelper.getInstance().loginToken)
                    .param("footprint_id", activity.mFootstepDetail!!.footprint_id!!)
                    .perform(object : SimpleCallback<Follow>() {
                        override fun onResponse(response: SimpleResponse<Follow, String>) {
                            // hideLoading runs before the success check, so the loading state is
                            // cleared whether the request succeeded or failed.
                            activity.hideLoading()
                            if (response.isSucceed) {
                                activity.mFootstepDetail?.islike=0
                                // The count is adjusted locally instead of being fetched again: a
                                // count of 5 becomes 4, and the badge then shows "4".
                                activity.mFootstepDetail?.like_count = activity.mFootstepDetail!!.like_count!!-1
                                activity.likeBadgeView?.setText(activity.mFootstepDetail?.like_count.toString())
                                // White text and the like_white icon are the unliked look; the
                                // like branch switches both to orange.
                                activity.findViewById<TextView>(R.id.like).setTextColor(ResourceUtil.color(R.color.white))
                                activity.findViewById<TextView>(R.id.like).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.like_white, 0, 0)
                                EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
                            } else {
                                activity.toast(response.failed())
                            }
                        }
                    })
        }else{
            Kalle.get(Api.ADD_FOOTPRINT_LIKE)
                    .param("login_token", UserDataHelper.getInstance().loginToken)
                    .param("footprint_id", activity.mFootstepDetail!!.footprint_id!!)
                    .perform(object : SimpleCallback<Follow>() {
                        override fun onResponse(response: SimpleResponse<Follow, String>) {
                            activity.hideLoading()
                            if (response.isSucceed) {
                                activity.mFootstepDetail?.islike=1
                                // This mirrors the unlike path: 5 becomes 6, and islike 1 sends
                                // the next tap to the remove endpoint.
                                activity.mFootstepDetail?.like_count = activity.mFootstepDetail!!.like_count!!+1
                                activity.likeBadgeView?.setText(activity.mFootstepDetail?.like_count.toString())
                                activity.findViewById<TextView>(R.id.like).setTextColor(ResourceUtil.color(R.color.font_color_orange))
                                activity.findViewById<TextView>(R.id.like).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.like_orange, 0, 0)
                                EventBusUtil.postStickyEvent(MessageEvent("足迹详情"))
                            } else {
                                // A failed response leaves islike, like_count and the button as
                                // they were.
                                activity.toast(response.failed())
                            }
                        }
                    })
        }
    }
}
