/*
 * Applies a like request's result to one list item. On success it stores the returned like flag
 * and count on the works and writes the formatted count into the row's count label. A null
 * response shows a request error unless the state code asks for login, and loading is hidden on
 * every path.
 */
package com.zenvorio.gwei.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity

class LinearItemLikeCountResult constructor(
    private val baseActivity: BaseActivity,
    private val item: WorksRecommend,
    private val view: View
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
        data?.let {
            if (it.isSuccess) {
                item.works.has_like = resultState[0]
                item.works.like_count = resultState[1]
                // This assumes the view's parent is a ViewGroup; if it has no count label, only
                // the stored data changes.
                val parent = view.parent as ViewGroup
                val tvCount: TextView? = parent.findViewById(R.id.tv_item_like_count)
                tvCount?.let { t ->
                    t.text = CUtils.getCountStr(item.works.like_count)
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
