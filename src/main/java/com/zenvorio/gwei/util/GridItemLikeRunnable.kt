/*
 * Handles the deferred tap for a grid item hosted by a MyBaseFragment, in the same way as
 * GridItemClickRunnable. A count of one in JiWeiItemHelper.imgClickCount opens the item; any other
 * count plays the ShineButton animation and likes an unliked work through OperateUtils, using the
 * fragment as lifecycle owner. On success only the stv_item_praise SuperTextView is refreshed. The
 * fragment hides its loading indicator after every result, and each run resets the shared click
 * count and locks the view for 300 ms.
 */
package com.zenvorio.gwei.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.fragment.MyBaseFragment
import com.sackcentury.shinebuttonlib.ShineButton

class GridItemLikeRunnable(
    val context: Context,
    val item: WorksRecommend,
    val view: View,
    val myBaseFragment: MyBaseFragment
) : Runnable {

    override fun run() {
        JiWeiItemHelper.hasPostDelayed = false
        // Only a count of exactly one counts as a single tap; zero, two or more take the like
        // path.
        if (JiWeiItemHelper.imgClickCount == 1) {
            //单击
            JiWeiItemHelper.itemClick(context, item)
        } else {
            //双击，直接赞
            val parent = view.parent as ViewGroup
            val shineButton = parent.findViewById<ShineButton>(R.id.shine_button)
            shineButton.visibility = View.VISIBLE
            // The listener sets the button back to GONE when the animation ends.
            shineButton.setOnAnimFinishListener(ShineFinishListener(shineButton))
            shineButton.showAnim()
            // Already liked works get just the animation, so no unlike request is made here.
            if (item.works.has_like != 1) {
                //还没有被赞，设置为点亮
                val footprintId =
                    if (item.record_type == 20) item.works.hot_footprint_id else item.works.footprint_id
                // record_type 20 selects hot_footprint_id; every other type uses footprint_id.
                OperateUtils.operateFootprintLike(
                    UserDataHelper.getInstance().loginToken,
                    footprintId.toString(),
                    null,
                    item.works.like_count,
                    0,
                    myBaseFragment,
                    object : OperateUtils.OnOperateResult {
                        override fun <T : SimpleResponse<*>> onResult(
                            data: T?,
                            vararg resultState: Int
                        ) {
                            // A null result reports an error through the fragment unless the
                            // result code asks for login.
                            if (null == data) {
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    JiWeiItemHelper.doRequestError(myBaseFragment)
                                }
                            } else if (data.isSuccess) {
                                // The returned state decides the step: 1 adds one, anything else
                                // subtracts one with a floor of 0, so 7 becomes 8 on a like.
                                item.works.has_like = resultState[0]
                                // Lookup or cast failures here are only printed, so hideLoading
                                // below still runs.
                                try {
                                    val parent = view.parent as ViewGroup
                                    val stvItemPraise =
                                        parent.findViewById<SuperTextView>(R.id.stv_item_praise)
                                    val resource =
                                        if (item.works.has_like == 1) {
                                            item.works.like_count += 1
                                            // item.like_count mirrors works.like_count because the
                                            // label text is read from it.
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
                                    if (item.works.like_count > 0) {
                                        stvItemPraise.text = item.like_count.toString()
                                    } else {
                                        stvItemPraise.text = ""
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                            myBaseFragment.hideLoading()
                        }
                    })
            }

        }
        // Resetting the count makes the next tap start counting from zero.
        JiWeiItemHelper.imgClickCount = 0
        // The view stays disabled for 300 ms and ignores clicks until the posted runnable enables
        // it again.
        view.isEnabled = false
        view.postDelayed(object : Runnable {
            override fun run() {
                view.isEnabled = true
            }
        }, 300)
    }
}
