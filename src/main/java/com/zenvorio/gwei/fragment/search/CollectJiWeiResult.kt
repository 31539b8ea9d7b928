/*
 * Applies the outcome of collecting or uncollecting a ji wei search result to the row's data and
 * its count view, and always clears the fragment's loading state at the end.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * Result of collecting a searched ji wei: resultState[0] is the new collect state; the count moves
 * by one toward it and a SuperTextView shows both.
 */
internal class CollectJiWeiResult(
    private val item: CommonSearchResult,
    private val listener: ItemChildClickListener,
    private val view: View,
    position: Int
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(response: T, vararg resultState: Int) {
        if (response == null) {
            // A null response counts as a request error unless the state says the user was sent to
            // log in; resultState must hold at least one value.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) listener.fragment.doRequestError()
        } else if (response.isSuccess) {
            item.has_collect = resultState[0]
            // Any nonzero state counts as collected: with collect_count 5, state 1 gives 6 and the
            // filled icon, state 0 gives 4. A response that is not a success changes nothing.
            item.collect_count = if (resultState[0] == 0) item.collect_count - 1 else item.collect_count + 1
            if (view is SuperTextView) {
                view.setDrawable(if (resultState[0] == 0) R.drawable.icon_home_item_collect_dis else R.drawable.icon_home_item_collect_pro)
                view.text = item.collect_count.toString()
            }
        }
        listener.fragment.hideLoading()
    }
}
