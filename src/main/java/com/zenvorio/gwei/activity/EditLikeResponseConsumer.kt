/*
 * Applies the server's answer to a like-count update: on success it reports the new count, closes
 * the edit dialog and reloads the list from page 1.
 */
package com.zenvorio.gwei.activity

import com.zenvorio.gwei.entity.SimpleResponse
import io.reactivex.functions.Consumer

class EditLikeResponseConsumer(
    private val clickListener: EditLikeClickListener,
    private val newLikeCount: Int,
) : Consumer<SimpleResponse<Any>> {
    override fun accept(it: SimpleResponse<Any>) {
        if (it.isSuccess) {
            clickListener.activity.onOperateListener?.onResult(newLikeCount)
            clickListener.activity.editLikeDialog?.dismiss()
            clickListener.activity.pageIndex = 1
            clickListener.activity.getData()
        }

        // This runs whether or not isSuccess is true, so a rejected update still clears the
        // loading started by the click.
        clickListener.activity.hideLoading()
    }
}
