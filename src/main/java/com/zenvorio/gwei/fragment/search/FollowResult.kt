/*
 * Records on the search row whether the member is now followed, reports failed requests, and
 * always hides the fragment's loading state.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View
import com.zenvorio.gwei.entity.CommonSearchResult
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.util.OperateUtils

/**
 * Result of following a searched member: the follow button's text was already set by
 * OperateUtils; the row keeps the new state from resultState[0].
 */
internal class FollowResult(
    private val item: CommonSearchResult,
    private val listener: ItemChildClickListener,
    view: View,
    position: Int
) : OperateUtils.OnOperateResult {

    override fun <T : SimpleResponse<*>?> onResult(response: T, vararg resultState: Int) {
        if (response == null) {
            // Null with the login state means the user was redirected to sign in, so no error is
            // shown; an unsuccessful response leaves has_follow unchanged.
            if (resultState[0] != OperateUtils.OPERATE_RESULT_CODE_TO_LOGIN) listener.fragment.doRequestError()
        } else if (response.isSuccess) {
            item.has_follow = resultState[0]
        }
        listener.fragment.hideLoading()
    }
}
