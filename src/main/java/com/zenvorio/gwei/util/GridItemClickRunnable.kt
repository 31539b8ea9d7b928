/*
 * Runs the deferred decision for a tapped grid item. A count of one in
 * JiWeiItemHelper.imgClickCount opens the item; any other count plays the ShineButton animation
 * and, if the work is not yet liked, sends a like request through OperateUtils. The request
 * callback writes the returned like state into the WorksRecommend, moves the like count to match,
 * refreshes whichever like views the item's parent holds and hides the host's loading UI. Every
 * run resets the shared click count and disables the tapped view for 300 ms.
 */
package com.zenvorio.gwei.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity
import com.sackcentury.shinebuttonlib.ShineButton

/**
 * On the double-tap path, context must implement LifecycleOwner and the view's parent must contain
 * a ShineButton with id shine_button, because both are cast or used without checks.
 */
class GridItemClickRunnable(
    val context: Context,
    val item: WorksRecommend,
    val view: View
) : Runnable {
    override fun run() {
        // The shared flag is reset before branching, so it is false whichever path runs.
        JiWeiItemHelper.hasPostDelayed = false
        // Only a count of exactly one opens the item; zero, two or more all take the like branch.
        if (JiWeiItemHelper.imgClickCount == 1) {
            //单击
            JiWeiItemHelper.itemClick(context, item)
        } else {
            //双击，直接赞
            val parent = view.parent as ViewGroup
            val shineButton = parent.findViewById<ShineButton>(R.id.shine_button)
            shineButton.visibility = View.VISIBLE
            // The listener hides the button again when its animation ends, so it is visible only
            // during the shine.
            shineButton.setOnAnimFinishListener(ShineButtonFinishListener(shineButton))
            shineButton.showAnim()
            // An already liked work gets only the animation and no request, so a double tap never
            // removes a like.
            if (item.works.has_like != 1) {
                //还没有被赞，设置为点亮
                val footprintId =
                    if (item.record_type == 20) item.works.hot_footprint_id else item.works.footprint_id
                // Items with record_type 20 are liked through hot_footprint_id and all others
                // through footprint_id; the id is sent as a string together with the current
                // like_count.
                OperateUtils.operateFootprintLike(
                    UserDataHelper.getInstance().loginToken,
                    footprintId.toString(),
                    null,
                    item.works.like_count,
                    0,
                    context as LifecycleOwner,
                    object : OperateUtils.OnOperateResult {
                        override fun <T : SimpleResponse<*>> onResult(
                            data: T?,
                            vararg resultState: Int
                        ) {
                            // A null response means the request failed; the error helper runs
                            // unless the result code asks for login.
                            if (null == data) {
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    JiWeiItemHelper.doRequestError(context)
                                }
                            } else if (data.isSuccess) {
                                // resultState[0] becomes the new like state, and the count follows
                                // it rather than assuming success: 1 adds one, any other value
                                // subtracts one.
                                item.works.has_like = resultState[0]
                                // A failed lookup or cast in this block only prints the stack
                                // trace, so the ImageView, TextView and loading steps below still
                                // run.
                                try {
                                    val parent = view.parent as ViewGroup
                                    val stvItemPraise =
                                        parent.findViewById<SuperTextView>(R.id.stv_item_praise)
                                    val resource =
                                        if (item.works.has_like == 1) {
                                            // For like_count 5 and has_like 1 the count becomes 6
                                            // with the filled icon; for like_count 0 and has_like
                                            // 0 it drops to -1 and is clamped back to 0.
                                            item.works.like_count += 1
                                            // item.like_count is kept equal to works.like_count
                                            // because the label text below reads item.like_count.
                                            item.like_count = item.works.like_count
                                            R.drawable.icon_home_item_praise_pro
                                        } else {
                                            item.works.like_count -= 1
                                            item.works.like_count =
                                                if (item.works.like_count < 0) 0 else item.works.like_count
                                            item.like_count = item.works.like_count
                                            R.drawable.icon_home_item_praise_dis
                                        }
                                    stvItemPraise.setDrawable(resource)
                                    // A zero count shows empty text instead of 0.
                                    if (item.works.like_count > 0) {
                                        stvItemPraise.text = item.like_count.toString()
                                    } else {
                                        stvItemPraise.text = ""
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // The item layout may also hold an ImageView and a TextView for
                                // likes; each is updated only when present.
                                val imageView =
                                    (view.parent as ViewGroup).findViewById<ImageView>(R.id.iv_item_like)
                                if (null != imageView) {
                                    val resource =
                                        if (item.works.has_like == 1) {
                                            R.drawable.icon_home_item_praise_pro
                                        } else {
                                            R.drawable.icon_home_item_praise_dis
                                        }
                                    imageView.setImageResource(resource)
                                }

                                val likeCountText =
                                    (view.parent as ViewGroup).findViewById<TextView>(R.id.tv_item_like_count)
                                if (null != likeCountText) {
                                    // This label uses CUtils.getCountStr rather than the raw
                                    // number shown on the SuperTextView.
                                    likeCountText.text =
                                        CUtils.getCountStr(item.works.like_count)
                                }
                            }

                            // Loading UI is closed on every outcome, through whichever of the two
                            // BaseActivity types the context is; other contexts are left
                            // unchanged.
                            if (context is BaseActivity) {
                                context.hideLoading()
                            } else if (context is com.zenvorio.gwei.v2.base.BaseActivity) {
                                context.dismissLoadingDialog()
                            }
                        }
                    })
            }

        }
        // Resetting the count makes the next tap start counting from zero.
        JiWeiItemHelper.imgClickCount = 0
        // Disabled views receive no clicks, so further taps are ignored until the posted runnable
        // enables the view again 300 ms later.
        view.isEnabled = false
        view.postDelayed(object : Runnable {
            override fun run() {
                view.isEnabled = true
            }
        }, 300)
    }

}
