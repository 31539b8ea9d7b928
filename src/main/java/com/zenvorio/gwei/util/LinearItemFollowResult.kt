/*
 * Applies a follow request's result to a list item and then copies the new follow state to every
 * other item by the same user in the adapter, so all of that author's rows agree. A null response
 * shows a request error unless the state code asks for login, and loading is hidden on every path.
 */
package com.zenvorio.gwei.util

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvabex.common.base.BaseActivity

class LinearItemFollowResult constructor(
    private val baseActivity: BaseActivity,
    private val item: WorksRecommend,
    private val view: (View),
    private val baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
        data?.let {
            if (it.isSuccess) {
                // resultState[0] is the new follow flag; a value of 1 hides the follow view, and
                // no other value shows it again here.
                item.has_follow = resultState[0]
                if (item.has_follow == 1) {
                    view.visibility = View.GONE
                }
                checkFollowChange(baseQuickAdapter, item.has_follow, item.user_id)
            }
        } ?: run {
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                JiWeiItemHelper.doRequestError(baseActivity)
            }
        }
        baseActivity.hideLoading()
    }

    /**
     * Walks all adapter data and updates each WorksRecommend whose user_id matches and whose flag
     * differs, then refreshes once at most. For example, if three other rows by user 7 still hold
     * 0 after a follow, all three become 1 and there is a single notify. The tapped item already
     * holds the new flag, so it is skipped.
     */
    private fun checkFollowChange(
        baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>,
        hasFollow: Int,
        userId: Int
    ) {
        var refresh = false
        for (item in baseQuickAdapter.getData()) {
            if (item is WorksRecommend) {
                if (item.user_id == userId && item.has_follow != hasFollow) {
                    item.has_follow = hasFollow
                    if (!refresh) {
                        refresh = true
                    }
                }
            }
        }
        if (refresh) {
            baseQuickAdapter.notifyDataSetChanged()
        }
    }

}
