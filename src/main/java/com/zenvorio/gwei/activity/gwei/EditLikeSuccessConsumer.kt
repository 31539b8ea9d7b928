/*
 * Handles the server reply to a like-count update. On success it reports the new count, closes the
 * dialog and reloads the details and ask list.
 */
package com.zenvorio.gwei.activity.gwei

import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer

class EditLikeSuccessConsumer(
    private val owner: EditLikeClickListener,
    private val newLikeCount: Int
) : Consumer<SimpleResponse<Any>> {
    override fun accept(response: SimpleResponse<Any>) {
        if (response.isSuccess) {
            owner.activity.onOperateListener?.onResult(newLikeCount)
            owner.activity.editLikeDialog?.dismiss()
            owner.activity.resetNav()
            owner.activity.getJiWeiDetails()
            owner.activity.getJiWeiAskList()
        }
        // Runs whether or not isSuccess holds, so loading ends either way.
        owner.activity.hideLoading()
    }
}
