/*
 * Runs after a delay to handle taps on a list item's image, telling one tap from several through
 * the shared click counter in JiWeiItemHelper. A single tap opens a details screen: record type 20
 * goes to GWeiDetailsActivity by log id, and other types go to the footprint detail screen with
 * the works converted to square data. Any other count plays the shine animation and, if the item
 * is not yet liked, sends a like request. That request's callback writes the returned state and
 * count back into the item and its count label. Either way, the counter is then reset and the view
 * is briefly disabled.
 */
package com.zenvorio.gwei.util

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity
import com.sackcentury.shinebuttonlib.ShineButton
import java.io.Serializable

internal class LinearItemClickRunnable constructor(
    private val item: WorksRecommend,
    private val baseActivity: BaseActivity,
    private val view: View) : Runnable {

    override fun run() {
        // The shared flag is cleared first, before any branching, so it is false again whichever
        // path this run takes.
        JiWeiItemHelper.hasPostDelayed = false
        // Only a count of exactly 1 opens details; 0, 2 or more all take the like branch below.
        if (JiWeiItemHelper.imgClickCount == 1) {
            if (item.record_type == 20) {
                val intent = Intent(baseActivity, GWeiDetailsActivity::class.java)
                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID", item.works.jiwei_log_id)
                baseActivity.startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("首页列表")
            } else {
                val intent = Intent(baseActivity, FootStepDetailSecondActivity::class.java)
                intent.putExtra("param", item.works.footprint_id.toString())
                // The member and member_id of the works are filled from the outer item when they
                // are null or 0, so the converted square data carries the author.
                if (null == item.works.member) {
                    item.works.member = item.member
                }
                if (0 == item.works.member_id) {
                    item.works.member_id = item.member_id
                }
                intent.putExtra(
                    "ARGS_SQUARE_DATA",
                    CUtils.recommend2Square(item.works) as Serializable
                )
                baseActivity.startActivity(intent)
                AnalyticsUtils.getInstance().logEvent2FootprintDetails("广场")
            }
        } else {
            // This relies on the view's parent being a ViewGroup that contains R.id.shine_button;
            // the cast or the lookup would fail otherwise.
            val parent = view.parent as ViewGroup
            val button: ShineButton = parent.findViewById(R.id.shine_button)
            button.visibility = View.VISIBLE
            button.setOnAnimFinishListener(HideShineButtonOnAnimFinish(button))
            button.showAnim()
            // The animation plays even on an already liked item, but only a not-yet-liked one
            // sends a request, so repeated taps never unlike.
            if (item.works.has_like != 1) {
                val fp_id: Int
                // Record type 20 likes through hot_footprint_id, while every other type uses
                // footprint_id.
                if (item.record_type == 20) {
                    fp_id = item.works.hot_footprint_id
                } else {
                    fp_id = item.works.footprint_id
                }
                OperateUtils.operateFootprintLike(
                    UserDataHelper.getInstance().loginToken,
                    fp_id.toString(),
                    null,
                    item.works.like_count,
                    0,
                    baseActivity,
                    object : OperateUtils.OnOperateResult {

                        override fun <T : SimpleResponse<*>?> onResult(
                            data: T?,
                            vararg resultState: Int
                        ) {
                            data?.let {
                                if (it.isSuccess) {
                                    // resultState[0] is the new like flag and resultState[1] the
                                    // new count; the count is stored on both the works and the
                                    // outer item before the label is redrawn.
                                    item.works.has_like = resultState[0]
                                    item.works.like_count = resultState[1]
                                    item.like_count = resultState[1]
                                    val parent = view.parent as ViewGroup
                                    val tvCount: TextView? = parent.findViewById(R.id.tv_item_like_count)
                                    tvCount?.let { t ->
                                        t.text = CUtils.getCountStr(item.like_count)
                                    }
                                }
                            } ?: run {
                                if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                                    JiWeiItemHelper.doRequestError(baseActivity)
                                }
                            }
                            baseActivity.hideLoading()
                        }
                    }
                )
            }
        }
        // The counter is reset and the view disabled for 300 ms so that taps arriving right after
        // this action are not counted toward the next one.
        JiWeiItemHelper.imgClickCount = 0
        view.isEnabled = false
        view.postDelayed(object : Runnable {
            override fun run() {
                view.isEnabled = true
            }
        }, 300)
    }
}
