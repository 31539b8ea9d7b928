/*
 * Routes any failure of the voice upload to the activity's doRequestError; the throwable is
 * ignored.
 */
package com.zenvorio.gwei.activity.near.footstep

import io.reactivex.functions.Consumer

internal class UploadVoiceErrorConsumer(private val  listener : AudioUploadClickListener) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        listener.activity.doRequestError()
    }
}
