/*
 * Handles the reply to a collect or uncollect request on a recommended spot. On success it copies
 * the new state into the row's bean and count view; on failure it reports an error. In every case
 * it hides the loading indicator that was shown before the request.
 */
package com.zenvorio.gwei.activity.gwei

import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.JiWeiDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * 收藏吉位操作
 * @ClassName   GWeiDetailAdapterConvertCollectResult
 */
class GWeiDetailAdapterConvertCollectResult
    (private val activity: GWeiDetailsActivity,
     private val bean: JiWeiDetail.RecommendListBean,
     private val parent: GWeiDetailAdapterConvertItemChildClickListener,
     private val view: View) : OperateUtils.OnOperateResult {

    // resultState[0] holds the new collected state, where 0 means not collected. When the response
    // is null, it may instead hold the to-login code, and that case shows no error.
    override fun <T : SimpleResponse<*>?> onResult(response: T?, vararg resultState: Int) {
        if (response == null) {
            if (OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN != resultState[0]) {
                activity.doRequestError()
            }
        } else {
            bean.iscollection = resultState[0]
            // The count is changed by one locally instead of being fetched again, so 7 becomes 6
            // on uncollect. collect_count must not be null.
            bean.collect_count = if (resultState[0] == 0) {
                bean.collect_count!! - 1
            } else {
                bean.collect_count!! + 1
            }
            if (view is SuperTextView) {
                view.setDrawable(
                    if (resultState[0] == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro
                )
                view.text = bean.collect_count.toString()
            }
        }
        activity.hideLoading()
    }
}
