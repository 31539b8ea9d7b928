/*
 * Applies the outcome of a collect request for a works item to the local model and the UI, then
 * always hides the loading indicator.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OperateUtils

internal class FootprintCollectResult(val works: WorksRecommend.WorksBean, val activity: GWeiDetailsActivity, val item: WorksRecommend.WorksBean, val view: View) : OperateUtils.OnOperateResult {
    override fun <T : SimpleResponse<*>> onResult(response: T?, vararg resultState: Int) {
        if (response == null) {
            // A null response means the request failed, and an error is shown unless
            // resultState[0] is the to-login code.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) activity.doRequestError()
        } else if (response.isSuccess) {
            // resultState[0] holds the new collect state, and the count moves by one: with
            // has_collect 1, a count of 5 becomes 6.
            works.has_collect = resultState[0]
            if (works.has_collect == 1) works.collect_count++
            else works.collect_count--
            if (view is SuperTextView) {
                // A SuperTextView gets its icon swapped directly, and any other view causes the
                // whole list to refresh.
                view.setDrawable(if (works.has_collect == 1) R.drawable.icon_home_item_collect_pro else R.drawable.icon_home_item_collect_dis)
            } else {
                activity.contentAdapter?.notifyDataSetChanged()
            }
        }
        activity.hideLoading()
    }

}
