/*
 * Result callback for a collect or uncollect on a strategy entry in the detail page. On success it
 * stores the new flag from state[0]. When the tapped view is a SuperTextView it updates that
 * view's icon and count in place; otherwise it refreshes the activity's content adapter. On
 * failure it reports an error unless the result asks for login. Loading is hidden at the end on
 * every path.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.GWeiDetailMultiEntity
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

internal class CollectStrategyResult(
    private val strategyItem: JiWeiDetail.StrategyBean,
    private val activity: GWeiDetailsActivity,
    private val viewInlined: View,
    private val itemInlined: GWeiDetailMultiEntity
) : OperateUtils.OnOperateResult {
    /**
     * The count is adjusted locally instead of being re-read. For example, collect_count 5 becomes
     * 6 on collect and 4 on uncollect.
     */
    override fun <T : SimpleResponse<*>?> onResult(response: T, vararg state: Int) {
        // A null response counts as a failure and takes the else branch.
        if (response != null && response.isSuccess) {
            // state[0] is taken as the new collect flag, and 1 means collected.
            strategyItem.has_collect = state[0]
            if (viewInlined is SuperTextView) {
                if (strategyItem.has_collect == 1) {
                    viewInlined.setDrawable(R.drawable.icon_home_item_collect_pro)
                    strategyItem.collect_count = strategyItem.collect_count + 1
                } else {
                    viewInlined.setDrawable(R.drawable.icon_home_item_collect_dis)
                    strategyItem.collect_count = strategyItem.collect_count - 1
                }
                // The new count is written straight into the tapped view, so no list refresh is
                // needed for this case.
                viewInlined.text =
                    strategyItem.collect_count.toString()
                        .toString()
            } else {
                // For views other than SuperTextView, the whole list is redrawn from the updated
                // strategyItem.
                if (activity.contentAdapter != null) activity.contentAdapter?.notifyDataSetChanged()
            }
        } else {
            // A state[0] of -1000 is left out of the error report. Loading is still hidden below.
            if (state[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                activity.doRequestError()
            }
        }
        // Runs after both branches, so the loading shown before the request is always cleared.
        activity.hideLoading()
    }

}
