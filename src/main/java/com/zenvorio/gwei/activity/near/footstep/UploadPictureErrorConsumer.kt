/*
 * Routes any failure of the image URL upload to the activity's doRequestError; the throwable is
 * ignored.
 */
package com.zenvorio.gwei.activity.near.footstep

import io.reactivex.functions.Consumer

internal class UploadPictureErrorConsumer(private val handler: UploadPictureHandler) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        handler.activity.doRequestError()
    }
}
