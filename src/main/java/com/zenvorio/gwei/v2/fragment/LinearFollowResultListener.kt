/*
 * Applies a follow request's outcome: on success it stores the new flag, hides the follow button
 * once followed, and copies the flag to the adapter's other cards by the same author.
 */
package com.zenvorio.gwei.v2.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OperateUtils

/**
 * 关注结果
 */
class LinearFollowResultListener(private val clickListener: LinearAdapterClickListener, val item: WorksRecommend, private val view: View, val adapter: BaseQuickAdapter<*, BaseViewHolder>) : OperateUtils.OnOperateResult{
    override fun <T : SimpleResponse<*>> onResult(data: T?, vararg resultState: Int) {
        if (data == null) {
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) clickListener.fragment.doRequestError()
        } else if (data.isSuccess()) {
            item.has_follow = resultState[0]
            // Only a flag of exactly 1 hides the button; unfollowing does not show it again here.
            if (item.has_follow == 1) view.visibility = View.GONE
            checkFollowChange(adapter, item.has_follow, item.user_id)
        }
        // Runs for every outcome, including null and unsuccessful responses.
        clickListener.fragment.hideLoading()
    }

    /**
     * 检查所有的数据关注状态
     * 有变化则刷新
     */
    private fun checkFollowChange(
        baseQuickAdapter: BaseQuickAdapter<*, BaseViewHolder>,
        followStatus: Int,
        userId: Int
    ) {
        var needNotify = false
        for (item in baseQuickAdapter.data) {
            if(item is WorksRecommend) {
                // For example, if user 7 is just followed and two other cards of user 7 still hold
                // 0, both become 1.
                if (item.user_id == userId && item.has_follow != followStatus) {
                    item.has_follow = followStatus
                    if (!needNotify)
                        needNotify = true
                }
            }
        }
        // One full refresh after the loop, and none if every flag already matched.
        if (needNotify)
            baseQuickAdapter.notifyDataSetChanged()
    }
}
