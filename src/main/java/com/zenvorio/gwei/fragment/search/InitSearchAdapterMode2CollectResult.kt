/*
 * Handles the reply to a collect toggle from the mode-2 search list. On a reply it stores the new
 * state in the item, changes its count by one and redraws the tapped view. With no reply it
 * reports an error unless the code says a login is needed. Loading is hidden in every case.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View

import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * Result of collecting an item from the mode-2 search list.
 */
internal class InitSearchAdapterMode2CollectResult(
        private val item: CommonSearchResult,
        private val outer: InitSearchAdapterMode2ItemChildClickListener,
        private val view: View
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(response: T, vararg resultState: Int) {
        if (response == null) {
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) {
                outer.fragment.doRequestError()
            }
        } else {
            item.has_collect = resultState[0]
            // A resultState[0] of 0 means the item is now uncollected, so a count of 5 becomes 4;
            // any other value turns 5 into 6.
            item.collect_count = if (resultState[0] == 0) item.collect_count - 1 else item.collect_count + 1
            if (view is SuperTextView) {
                view.setDrawable(if (resultState[0] == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
                view.text = item.collect_count.toString()
            }
        }
        outer.fragment.hideLoading()
    }
}
