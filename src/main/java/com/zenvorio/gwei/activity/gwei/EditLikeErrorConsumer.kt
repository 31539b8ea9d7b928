/*
 * Passes any failure of the like-count update request to the activity's shared request-error
 * handler.
 */
package com.zenvorio.gwei.activity.gwei

import io.reactivex.functions.Consumer

class EditLikeErrorConsumer(private val owner: EditLikeClickListener) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        owner.activity.doRequestError()
    }
}
