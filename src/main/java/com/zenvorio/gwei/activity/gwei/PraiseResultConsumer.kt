/*
 * RxJava Consumer that applies one comment's like or unlike result to the comment object and to
 * the tapped view. When the request fails, it toasts the server message. The toggle depends on
 * has_like at response time, not on which action was requested.
 */
package com.zenvorio.gwei.activity.gwei

import android.graphics.Color
import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer

/**
 * Handles the like or unlike response for one displayed comment. Local state is flipped only after
 * the server reports success.
 */
class PraiseResultConsumer<T>(
    private val comment: JiWeiDetail.JiweiComment,
    private val activity: GWeiDetailsActivity,
    private val index: Int,
    private val view: View
) : Consumer<SimpleResponse<T>> {
    override fun accept(response: SimpleResponse<T>) {
        if (response.isSuccess) {
            // Toggles against the current has_like. For example, liked with count 5 becomes
            // unliked with count 4.
            if (comment.has_like == 1) {
                comment.has_like = 0
                comment.like_count = comment.like_count - 1
            } else {
                comment.has_like = 1
                comment.like_count = comment.like_count + 1
            }
            // Other view types get no visual update, but the comment state has already changed.
            if (view is SuperTextView) {
                view.text = comment.like_count.toString()
                // The colour and icon follow the new state: highlighted when liked, grey when not.
                val drawableResId: Int = if (comment.has_like == 1) {
                    view.setTextColor(Color.parseColor("#FF6347"))
                    R.drawable.svg_praise
                } else {
                    view.setTextColor(Color.parseColor("#999999"))
                    R.drawable.svg_praise_dis
                }
                view.setDrawable(drawableResId)
            }
        } else {
            // The server's message is shown unchanged.
            activity.toast(response.message)
        }
        // Loading is hidden on both success and failure.
        activity.hideLoading()
    }
}
