/*
 * Turns a failed like-count update request into the activity's doRequestError call.
 */
package com.zenvorio.gwei.activity

import io.reactivex.functions.Consumer

class EditLikeErrorConsumer(
    private val clickListener: EditLikeClickListener
) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        clickListener.activity.doRequestError()
    }
}
