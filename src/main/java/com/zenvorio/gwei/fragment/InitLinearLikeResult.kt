/*
 * Applies a like operation's result to one WorksRecommend row. When the clicked view is a
 * SuperTextView, it also redraws that view's icon, count and colour to match.
 */
package com.zenvorio.gwei.fragment

import android.graphics.Color
import android.view.View
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.WorksRecommend
import com.zenvorio.gwei.util.OperateUtils

/**
 * Result of liking a multi-footprint row: success takes the like flag from state 0 and the count
 * from state 1; a null result other than the login case (-1000) is a request error.
 */
internal class InitLinearLikeResult(
    private val outer: InitLinearItemChildClick,
    private val item: WorksRecommend,
    private val view: View
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(data: T?, vararg resultState: Int) {
        if (data == null) {
            // resultState must hold at least one value here. Any code other than the login one
            // reports an error through the fragment of the outer click handler.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) outer.fragment.doRequestError()
        } else if (data.isSuccess) {
            // A success needs two states, the new like flag first and the new count second. For
            // example, (1, 12) shows the liked icon with the text "12".
            item.has_like = resultState[0]
            item.like_count = resultState[1]
            if (view is SuperTextView) {
                // has_like of 0 means unliked; any other value picks the liked icon and the liked
                // colour.
                view.setDrawable(if (item.has_like == 0) R.drawable.ic_multi_unlike else R.drawable.ic_multi_liked)
                view.text = item.like_count.toString()
                view.setTextColor(Color.parseColor(if (item.has_like == 0) "#333333" else "#FF5722"))
            }
        }
    }
}
